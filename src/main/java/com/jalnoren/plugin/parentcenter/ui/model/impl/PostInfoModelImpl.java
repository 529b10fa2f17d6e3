/*
 * Fetches a post's detail, pages through its replies and likes a reply, and reports each result to
 * the Callback given at construction. Each request first picks an identity. With a logged-in user
 * from RecommendLoginManager, the token and a fixed appid are signed with that user's key. A guest
 * sends the device's App.dsn instead. Requests are enqueued asynchronously through
 * ParentCenterApi, and the network callbacks map each response onto a Callback method, which is
 * how results leave this class.
 */
package com.jalnoren.plugin.parentcenter.ui.model.impl;

import com.jalnoren.app.App;
import com.jalnoren.util.ToastUtil;
import com.jalnoren.plugin.parentcenter.network.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.network.ParentCenterCallback;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.PostContentBean;
import com.jalnoren.plugin.parentcenter.bean.PostRespBean;
import com.jalnoren.plugin.parentcenter.bean.ReplyBean;
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.manager.RecommendLoginManager;
import com.jalnoren.plugin.parentcenter.util.ParentCenterUtils;
import com.jalnoren.plugin.parentcenter.ui.model.PostInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostInfoModelImpl implements PostInfoModel {

    /**
     * Receives every result; it is set once in the constructor and called from the asynchronous
     * network callbacks.
     */
    private Callback callback;

    public PostInfoModelImpl(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void getPostDetail(String tid) {
        // Login state is read afresh on each call, so logging in or out between requests changes
        // the identity used by the next one.
        UserInfoBean user= RecommendLoginManager.getUserInfo();
        Map<String,String> map=new HashMap<>();
        if (user!=null){
            Map<String,String> paramMap=new HashMap<>();
            paramMap.put("token",user.getToken());
            paramMap.put("appid", "2");
            // The raw token is not sent as its own field; it travels only inside the signed output
            // stored under "data".
            map.put("data", ParentCenterUtils.sign(paramMap,user.getKey()));
        }else {
            map.put("dsn", App.dsn);
        }
        ParentCenterApi.getInstance().getPostDetail(tid,map).enqueue(new ParentCenterCallback<BaseRespBean<PostContentBean>>() {

            @Override
            protected void onSuccess(BaseRespBean<PostContentBean> postContentBean) {
                // Success needs both the server's success flag and a non-null payload; a success
                // flag with null data falls to the next branch and is reported as a failure with
                // the server's info text.
                if (postContentBean != null && postContentBean.isSuccess() && postContentBean.getData() != null) {
                    callback.getPostDettailSuccess(postContentBean.getData());
                } else if (postContentBean != null) {
                    callback.getPostDettailFail(postContentBean.getInfo());
                } else {
                    // A null body still reaches the failure callback, with an empty reason.
                    callback.getPostDettailFail("");
                }
            }

            @Override
            protected void onFail(String errorMsg) {
                callback.getPostDettailFail(errorMsg);
            }
        });
    }


    @Override
    public void postReplylist(String tid, final int page) {
        UserInfoBean user= RecommendLoginManager.getUserInfo();
        Map<String, String> map=new HashMap<>();
        if (user!=null){
            Map<String,String> paramMap=new HashMap<>();
            paramMap.put("token",user.getToken());
            paramMap.put("appid", "2");
            map.put("data", ParentCenterUtils.sign(paramMap,user.getKey()));
        }else {
            map.put("dsn", App.dsn);
        }
        // The page is sent as a string, and the same int is handed back on success so the caller
        // knows which page the replies belong to.
        ParentCenterApi.getInstance().replyList(tid,""+page,map).enqueue(new ParentCenterCallback<PostRespBean<List<ReplyBean>>>() {
            @Override
            protected void onSuccess(PostRespBean<List<ReplyBean>> listRespBean) {
                // Unlike the detail request, only the success flag is checked here, so a
                // successful response is passed on even when its data list is null.
                if (listRespBean != null && listRespBean.isSuccess()) {
                    callback.getReplylistSuccess(listRespBean.getTotalcount(), page, listRespBean.getData());
                } else {
                    // An unsuccessful response and a network failure both report an empty reason,
                    // so the caller receives the same call for either.
                    callback.getPostListFail("");
                }
            }

            @Override
            protected void onFail(String errorMsg) {
                callback.getPostListFail("");
            }
        });
    }

    @Override
    public void thumpupreply(final int position, final String id, final String requestType) {
        final UserInfoBean user= RecommendLoginManager.getUserInfo();
        if(user!=null) {
            Map<String,String> map=new HashMap();
            map.put("token",user.getToken());
            map.put("appid", "2");
            map.put("type", requestType);
            map.put("id", id);
            String sign= ParentCenterUtils.sign(map,user.getKey());
            ParentCenterApi.getInstance().thumbUp(sign).enqueue(new ParentCenterCallback<BaseRespBean>() {
                // A network failure produces no callback and no toast, in both branches.
                @Override
                protected void onFail(String errorMsg) {
                }

                @Override
                protected void onSuccess(BaseRespBean baseRespBean) {
                    if (baseRespBean != null && baseRespBean.isSuccess()) {
                        callback.thumpupReplySuccess(position, id, requestType);
                    } else if (baseRespBean != null) {
                        // An unsuccessful server response shows the server's info as a toast
                        // instead of calling back.
                        ToastUtil.show(baseRespBean.getInfo());
                    }
                }
            });
        }else {
            ParentCenterApi.getInstance().thumbUpByDsn(App.dsn,requestType,id).enqueue(new ParentCenterCallback<BaseRespBean>() {
                @Override
                protected void onFail(String errorMsg) {
                }

                @Override
                protected void onSuccess(BaseRespBean baseRespBean) {
                    if(baseRespBean != null && baseRespBean.isSuccess()){
                        callback.thumpupReplySuccess(position,id,requestType);
                    } else if(baseRespBean != null) {
                        ToastUtil.show(baseRespBean.getInfo());
                    }
                }
            });
        }
    }

    /**
     * Each detail or reply-list request ends in exactly one of these methods; a like request ends
     * in thumpupReplySuccess or in none at all.
     */
    public interface Callback {
        void getPostDettailSuccess(PostContentBean postContentBean);

        void getPostDettailFail(String reason);

        void getReplylistSuccess(int totalcount, int page, List<ReplyBean> data);

        void getPostListFail(String reason);

        /**
         * The second argument receives the reply id passed to thumpupreply, not a post id.
         */
        void thumpupReplySuccess(int position, String tid,String requestType);

    }


}
