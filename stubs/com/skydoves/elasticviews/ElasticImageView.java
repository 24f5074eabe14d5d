// Stand-in for the elastic views library's ElasticImageView: a plain ImageView.
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ElasticImageView extends ImageView {

    public ElasticImageView(Context context) {
        super(context);
    }

    public ElasticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
