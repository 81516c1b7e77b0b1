/*
 * Shows animals in a swipeable pager and, for the page in view, plays the spoken name and then the
 * animal's sound. onCreate builds the pager from four parallel arrays, starts a banner and an
 * interstitial ad, and plays the first name; onPageSelected drives playback for each later page.
 * One MediaPlayer field is shared by every playback path, and each path releases it before
 * creating another, so only one clip lives at a time. Scroll-state callbacks wrap the pager
 * between its ends, and two image buttons share or rate the app.
 */
package com.melratia.animalsandbirds.free;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AnimalsAndBirds extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	ViewPagerAdapter adapter;
	ViewPager myPager;
	ImageView imageshare,imagerate;
	/**
	 * Page last reported by onPageSelected; handleSetNextItem tests it against the first and last
	 * index.
	 */
	int mCurrentPosition;
	/**
	 * Holds the state from the previous scroll-state callback, since it is stored only after
	 * handleScrollState has run.
	 */
	int mScrollState;
	private MediaPlayer mediaPlayer;
	/**
	 * Index read by the name clip's completion listener to pick the sound; it is 0 until a page is
	 * selected.
	 */
	int position;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	AdRequest request;
	/**
	 * All four arrays are indexed together, so entry i of each must belong to the same page and
	 * their lengths must match.
	 */
	int[] imageArray = {R.drawable.elegator,R.drawable.frog,R.drawable.cat,R.drawable.cow,R.drawable.chinchila,R.drawable.dog,R.drawable.fish,R.drawable.fd,R.drawable.elephant,R.drawable.goat,R.drawable.gibbon,R.drawable.grillito,R.drawable.horse,R.drawable.jaguar,R.drawable.panther,R.drawable.pig,R.drawable.sheep,R.drawable.stag,R.drawable.tiger,R.drawable.wolf,R.drawable.zebra,R.drawable.lamb,R.drawable.moose,R.drawable.panda,R.drawable.squirell};
	int[] animals = {R.raw.alligator,R.raw.bullfrog,R.raw.cat,R.raw.cow,R.raw.chinchila,R.raw.dog,R.raw.dolphin,R.raw.donkey,R.raw.elephant,R.raw.goat,R.raw.gibbon,R.raw.grillito,R.raw.horse,R.raw.jaguar,R.raw.panther,R.raw.pig,R.raw.sheep,R.raw.stag,R.raw.tiger,R.raw.wolf,R.raw.zebra,R.raw.lamb,R.raw.moose,R.raw.panda,R.raw.squirrel};
	String[] animalNames = {"Alligator","Bullfrog","Cat","Cow","Chinchila","Dog","Dolphin","Donkey","Elephant","Goat","Gibbon","Grillito","Horse","Jaguar","Panther","Pig","Sheep","Stag","Tiger","Wolf","Zebra","Lamb","Moose","Panda","Squirrel"};
	int[] animalsPronunciation = {R.raw.aligator1, R.raw.bullfrog1, R.raw.cat1,R.raw.cow1,R.raw.chinchila1,R.raw.dog1,R.raw.dolphin1,R.raw.donkey1,R.raw.elephant1,R.raw.goat1,R.raw.gibbon1,R.raw.grillito1,R.raw.horse1,R.raw.jaguar1,R.raw.panther1,R.raw.pig1,R.raw.sheep1,R.raw.stag1,R.raw.tiger1,R.raw.wolf1,R.raw.zebra1,R.raw.lamb1,R.raw.moose1,R.raw.panda1,R.raw.squirrel1};
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_animals_and_voices);
	        myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
	        imageshare = (ImageView) findViewById(R.id.imageViewshare);
	        imagerate = (ImageView) findViewById(R.id.imageViewrate);
	        adView = (AdView)findViewById(R.id.adView);
	        mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
	        request = new AdRequest.Builder().build();
			adView.loadAd(request);
			mInterstitialAd.loadAd(request);
			// Shows the interstitial only if it has already finished loading.
			showInterstitial();
	        imageshare.setOnClickListener(this);
	        imagerate.setOnClickListener(this);
	        adapter = new ViewPagerAdapter(AnimalsAndBirds.this,imageArray, animals, animalsPronunciation,animalNames);
	        myPager.setAdapter(adapter);
	        myPager.setCurrentItem(0,true);
	        // position is still 0, so the first page's name plays; the listener is attached
	        // afterward, so setCurrentItem above fires no onPageSelected.
	        playName(animalsPronunciation[position]);
	        myPager.setOnPageChangeListener(this);

	    }
	
	/**
	 * The completion listener reads animals[position] when the name ends, so the sound follows
	 * whichever page is current at that moment.
	 */
	protected void playName(int i) {
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(this,i);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.release();
				mediaPlayer= null;
				playSound(animals[position]);
			}
		});
	}

	@Override
	public void onBackPressed() {
    	mInterstitialAd.loadAd(request);
		showInterstitial();
		super.onBackPressed();
	}

	/**
	 * Its completion listener only frees the player, which ends the name-then-sound chain.
	 */
	protected void playSound(int i) {
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(this,i);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.release();
				mediaPlayer= null;
			}
		});
	}
	@Override
	protected void onDestroy() {
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
	
		}
		super.onDestroy();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// handleScrollState sees the previous state: a drag that returns straight to IDLE can
		// wrap, while SETTLING to IDLE after a swipe cannot.
		handleScrollState(state);
		mScrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Releasing drops the old player with its listener, so the previous page's name can no
		// longer trigger its sound.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mCurrentPosition = position;
		this.position=position;
		playName(animalsPronunciation[position]);
	}
    private void showInterstitial() {
 	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
 	      mInterstitialAd.show();
 	    }
 	  }
    private void handleScrollState(int state) {
		if(state==ViewPager.SCROLL_STATE_IDLE)
		{
			setNextItemIfNeeded();
		}
		
	}

	private void setNextItemIfNeeded() {
		if(!isScrollStateSettling())
		{
			handleSetNextItem();
		}
	}

	private boolean isScrollStateSettling() {
		return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
	}

	// Wraps the pager around when it rests on the first or last page
	private void handleSetNextItem() {
		// If the adapter reports 25 pages, lastPosition is 24: resting on 0 jumps to 24 and
		// resting on 24 jumps to 0, without animation, and onPageSelected then plays that page's
		// name.
		final int lastPosition = myPager.getAdapter().getCount()-1;
		if(mCurrentPosition==0)
		{
			myPager.setCurrentItem(lastPosition, false);
		}
		else if(mCurrentPosition==lastPosition)
		{
			myPager.setCurrentItem(0, false);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewshare:
			
			//Create android app chooser dialog
			String sharingText = "Hi, I would like to share you an useful app: Animals & Birds Learning .\n";
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The flag clears the chosen app's activity from this task when the task is reset.
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			String link = "https://play.google.com/store/apps/details?id=com.melratia.animalsandbirds.free";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingText+link);
			startActivity(Intent.createChooser(sharingIntent, "Share link!"));
			
			break;

		case R.id.imageViewrate:
			Intent ratingIntent = new Intent(Intent.ACTION_VIEW);

	        ratingIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melratia.animalsandbirds.free"));
	        startActivity(ratingIntent);
			
			break;
		default:
			break;
		}
	}
}
