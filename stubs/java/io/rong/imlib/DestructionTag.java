/* Stand-in for the RongCloud IM SDK's DestructionTag (burn-after-read marking of a message type). */
package io.rong.imlib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DestructionTag {
    int destructionFlag() default 0;
}
