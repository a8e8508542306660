/*
 * An empty type with no fields or methods.
 */
package com.ixtezo.internet.bean.log;

public class ImgBean {
}
