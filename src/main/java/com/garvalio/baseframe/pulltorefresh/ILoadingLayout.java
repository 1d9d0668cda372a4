/*
 * Setters for a refresh hint's three texts: keep pulling, release now, and refreshing.
 */
package com.garvalio.baseframe.pulltorefresh;

/**
 * 下拉/上拉提示文字
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
