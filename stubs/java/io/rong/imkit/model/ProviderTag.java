/* Stand-in for the RongCloud IMKit's ProviderTag: names the message content class a message provider shows. */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends io.rong.imlib.model.MessageContent> messageContent();
}
