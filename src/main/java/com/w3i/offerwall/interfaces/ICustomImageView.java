/*
 * Image view that loads its picture from a URL and can release its resources.
 */
package com.w3i.offerwall.interfaces;

public interface ICustomImageView {
    public void setImageFromInternet(String url);

    public void release();
}
