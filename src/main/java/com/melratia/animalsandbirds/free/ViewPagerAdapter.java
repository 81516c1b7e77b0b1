/*
 * Shows one pager page per animal, reading an image, a name, a pronunciation clip and an animal
 * sound at the same index from parallel arrays. instantiateItem inflates each page, sets its image
 * and name text, and makes a tap play the pronunciation and then the animal sound. playName and
 * playSound share one MediaPlayer field and release any current player before creating a new one,
 * so at most one clip plays at a time. destroyItem detaches a page and stops playback.
 */
package com.melratia.animalsandbirds.free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPagerAdapter extends PagerAdapter {

    Context activity;
    /**
     * The page count comes from this array, so animals, animalsPronunciation and animalNames need
     * at least as many entries, since they are read at the same index.
     */
    int[] imageArray;
    int[] animals;
    int[] animalsPronunciation;
    String[] animalNames;
    private MediaPlayer mediaPlayer;
    /**
     * Index of the last tapped page; the end of a pronunciation reads it to pick which animal
     * sound follows.
     */
    int position;
    int[] color = {Color.DKGRAY, Color.CYAN};
    float[] positions = {0, 1.0f};
    Shader.TileMode tile_mode = Shader.TileMode.MIRROR;
    //gradient for Text
    int[] gradientColors = {Color.WHITE, Color.WHITE};
    float[] gradientPositions = {0, 1.0f};
    Shader.TileMode gradientTileMode = Shader.TileMode.MIRROR;
    int[] color2 = {Color.DKGRAY, Color.CYAN};
    Shader.TileMode tile_mode1 = Shader.TileMode.REPEAT;
    //Roboto fonts
    Typeface typeface;


    public ViewPagerAdapter(Context act, int[] imgArray, int[] animalsArray, int[] animalsPronunciationArray, String[] nameAnimals) {

        imageArray = imgArray;
        animals = animalsArray;
        activity = act;
        animalsPronunciation = animalsPronunciationArray;
        animalNames = nameAnimals;

    }

    @Override
    public int getCount() {
        return imageArray.length;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as its key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View view, final int myposition) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.layout_animal, null);
        LinearLayout linearLayout = (LinearLayout) imageLayout.findViewById(R.id.mainBackground);
        // Loaded from the assets again each time a page is built.
        typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Thin.ttf");
        ImageView img = (ImageView) imageLayout.findViewById(R.id.imageViewAnimal);
        img.setImageResource(imageArray[myposition]);

        TextView tvAnimalName = (TextView) imageLayout.findViewById(R.id.textViewAnimalName);
        LinearGradient gradient = new LinearGradient(0, 10, 10, 50, gradientColors, gradientPositions, gradientTileMode);
        tvAnimalName.getPaint().setShader(gradient);
        tvAnimalName.setText(animalNames[myposition]);


        tvAnimalName.setTypeface(typeface);
        // The whole page background acts as the tap target.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playName(animalsPronunciation[myposition]);
                // This is set right after playback starts, and the completion callback that reads
                // it runs later, so that callback sees this page's index.
                position = myposition;
            }
        });

        ((ViewPager) view).addView(imageLayout, 0);

        return imageLayout;
    }

    protected void playSound(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The argument is a raw resource id from the animals array.
        mediaPlayer = MediaPlayer.create(activity, i);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Clearing the field after release means a later tap or destroyItem finds null and
                // skips a second release.
                mediaPlayer.release();
                mediaPlayer = null;

            }
        });
    }

    // plays the pronunciation, then the sound of the animal at the clicked position
    protected void playName(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(activity, i);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                mediaPlayer.release();
                mediaPlayer = null;
                // This chains the animal sound after the name, using the index stored by the last
                // tap.
                playSound(animals[position]);

            }
        });
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        // remove the current view from ViewPager
        if (mediaPlayer != null) {
            // Removing any page stops whatever is playing, even a clip started from another page.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state.
        return null;
    }
}
