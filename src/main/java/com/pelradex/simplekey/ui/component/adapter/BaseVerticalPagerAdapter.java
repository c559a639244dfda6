/*
 * Base pager adapter whose pages are views supplied by subclasses through getItemView; each page
 * view is tagged with its position, added to the container and returned as its own page key, so
 * isViewFromObject matches by identity.
 */
package com.pelradex.simplekey.ui.component.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BaseVerticalPagerAdapter extends PagerAdapter {

    protected abstract View getItemView(int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(position);
        // The position tag lets callers find which page a view holds.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
