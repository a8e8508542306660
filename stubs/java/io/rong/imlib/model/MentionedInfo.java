/* Stand-in for the RongCloud IM SDK's MentionedInfo: the users an @-mention in a group message names. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    private final List<String> userIds = new ArrayList<>();

    public List<String> getMentionedUserIdList() { return userIds; }
}
