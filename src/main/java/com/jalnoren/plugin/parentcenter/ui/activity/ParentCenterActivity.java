/*
 * Hosts two tab pages, boon and login, in one container. Both fragments are added once and then
 * toggled with hide and show rather than replaced, so each keeps its views and state while the
 * other is visible. The current field tracks the visible page for tab switches and for
 * isBoonFragment.
 */
package com.jalnoren.plugin.parentcenter.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.base.BaseMvpFragment;
import com.jalnoren.plugin.parentcenter.ui.fragment.BoonFragment;
import com.jalnoren.plugin.parentcenter.ui.fragment.LoginFragment;

/**
 * 家长中心：福利页与登录页
 */
public class ParentCenterActivity extends Activity {

    /**
     * Index-aligned with the tabs array in onCreate: index 0 is boon and index 1 is login.
     */
    private BaseMvpFragment<?, ?>[] pages;
    private BaseMvpFragment<?, ?> current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_center);
        // The fragments are created fresh each time onCreate runs.
        pages = new BaseMvpFragment<?, ?>[]{new BoonFragment(), new LoginFragment()};
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (BaseMvpFragment<?, ?> page : pages) {
            // Every page is added hidden first, so exactly one page becomes visible in the show
            // call below.
            transaction.add(R.id.fl_content, page).hide(page);
        }
        transaction.show(pages[0]).commit();
        // Must match the page just shown, or the first showPage call would hide the wrong
        // fragment.
        current = pages[0];
        int[] tabs = {R.id.tv_tab_boon, R.id.tv_tab_login};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each anonymous listener captures its own page rather
            // than the loop index.
            final BaseMvpFragment<?, ?> page = pages[i];
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
    }

    private void showPage(BaseMvpFragment<?, ?> page) {
        // Runs a transaction only when switching tabs. Tapping the current tab skips the hide and
        // show.
        if (page != current) {
            getFragmentManager().beginTransaction().hide(current).show(page).commit();
            current = page;
        }
        // Called on every tap, including a repeat tap on the tab already shown.
        page.onBtuClick();
    }

    public boolean isBoonFragment() {
        return current instanceof BoonFragment;
    }
}
