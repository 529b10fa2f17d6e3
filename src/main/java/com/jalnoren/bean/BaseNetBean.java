/*
 * Generic reply envelope filled by deserialization. data holds items of type T, and subclasses
 * such as BoonListBean add more fields.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 服务器的回答：status 为 "1" 时成功，info 为说明
 */
public class BaseNetBean<T> {

    private String status;
    private String info;
    private List<T> data;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<T> getData() {
        return data;
    }
}
