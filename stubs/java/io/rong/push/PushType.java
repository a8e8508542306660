/* Stand-in for the RongCloud push SDK's PushType: the channel a push came through. */
package io.rong.push;

public enum PushType {
    RONG
}
