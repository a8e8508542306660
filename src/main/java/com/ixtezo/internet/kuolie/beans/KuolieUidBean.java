package com.ixtezo.internet.kuolie.beans;

import java.util.List;

/**
 * A reply holding a single list of uid strings.
 */
public class KuolieUidBean {
    private List<String> uid;

    public List<String> getUid() { return uid; }
}
