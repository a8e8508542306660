/* Stand-in for the RongCloud IMKit's DraftHelper: reads a saved text draft (the store keeps drafts as plain text, without mentions). */
package io.rong.imkit.mention;

public class DraftHelper {
    private final String draft;

    public DraftHelper(String draft) { this.draft = draft; }

    public String decode() { return draft; }

    public void restoreMentionInfo() {}
}
