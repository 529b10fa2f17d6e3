/*
 * Both fields are private with no accessors, so only reflection can reach them.
 */
package com.jalnoren.plugin.parentcenter.bean;

/**
 * 登录的用户
 */
public class UserBean {

    private String user_id;
    private String name;
}
