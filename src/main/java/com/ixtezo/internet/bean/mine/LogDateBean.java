/*
 * An empty type with no fields or methods.
 */
package com.ixtezo.internet.bean.mine;

public class LogDateBean {
}
