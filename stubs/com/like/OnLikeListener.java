// Stand-in for LikeButton's OnLikeListener (library not served by Maven Central): told when the
// button is switched to liked or back to not liked.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
