// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served): visitor card shown to the agent.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;
import java.util.List;

public class VisitorInfo implements Serializable {
    private String nickName;
    private String name;
    private String email;
    private String phone;
    private List<String> vip;

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo email(String email) {
        this.email = email;
        return this;
    }

    public VisitorInfo phone(String phone) {
        this.phone = phone;
        return this;
    }

    public VisitorInfo vip(List<String> vip) {
        this.vip = vip;
        return this;
    }
}
