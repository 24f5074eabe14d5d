// Stand-in for the image slider library's TextSliderView: the slide is its image alone.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    /**
     * A new ImageView with the image loaded by Glide; a tap reports this slide to the listener.
     */
    @Override
    public View getView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(mBackgroundColor);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null)
                    mOnSliderClickListener.onSliderClick(TextSliderView.this);
            }
        });
        Glide.with(mContext).load(mRes).apply(mRequestOptions).into(imageView);
        return imageView;
    }
}
