// Stand-in for the image slider library's description animation: it has no effect.
package com.glide.slider.library.Animations;

public class DescriptionAnimation {
}
