/* Stand-in for the RongCloud IM SDK's MentionedInfo: the users an @-mention in a group message names. */
package io.rong.imlib.model;

public class MentionedInfo {
}
