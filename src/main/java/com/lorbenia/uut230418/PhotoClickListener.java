package com.lorbenia.uut230418;

/**
 * Receives clicks on a photo of a list.
 */
public interface PhotoClickListener {

    /**
     * @param index the index position of the photo that was clicked
     */
    void onPhotoClicked(int index);
}
