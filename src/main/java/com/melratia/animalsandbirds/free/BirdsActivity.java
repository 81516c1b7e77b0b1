/*
 * Presents birds in a swipeable pager and, for each page shown, plays a spoken name followed by
 * that bird's call. After onCreate wires the pager to four index-aligned arrays, loads the banner
 * and interstitial ads and plays the first name, each onPageSelected restarts playback for the new
 * page. Playback always goes through the single mediaPlayer field, released before any replacement
 * is created and again in onDestroy. Idle scroll states are used to jump between the first and
 * last page, and the share and rate images launch intents.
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

public class BirdsActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	ViewPagerAdapter adapter;
	ViewPager myPager;
	ImageView imageshare,imagerate;
	int mCurrentPosition;
	/**
	 * Keeps the previous callback's state, because onPageScrollStateChanged stores it only after
	 * handleScrollState reads it.
	 */
	int mScrollState;
	private MediaPlayer mediaPlayer;
	/**
	 * Page index used when the name clip finishes to choose the call; 0 until onPageSelected
	 * updates it.
	 */
	int position;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	AdRequest request;
	
	/**
	 * These four arrays hold 22 entries each and are read with one shared index, so adding or
	 * removing a bird means editing all four at the same position.
	 */
	int[] imageArray = {R.drawable.bushfit,R.drawable.eagle,R.drawable.owl,R.drawable.arrowmarked,R.drawable.bluejay,R.drawable.caracara,R.drawable.chick,R.drawable.cukoo,R.drawable.dove,R.drawable.duck,R.drawable.harrier,R.drawable.killdeer,R.drawable.kingfisher,R.drawable.lark,R.drawable.mosquito,R.drawable.nightingale,R.drawable.pardalote,R.drawable.peacock,R.drawable.robin,R.drawable.sparrow,R.drawable.starling,R.drawable.xenocanto};
	int[] animals = {R.raw.bushit,R.raw.eagle,R.raw.owl,R.raw.arrowmarked,R.raw.bluejay,R.raw.caracara,R.raw.chick,R.raw.cukoo,R.raw.dove,R.raw.duck,R.raw.harrier,R.raw.killdeer,R.raw.kingfisher,R.raw.lark,R.raw.mosquito,R.raw.nightingale,R.raw.pardalote,R.raw.peacock,R.raw.robin,R.raw.sparrow,R.raw.starling,R.raw.xenocanto};
	String[] animalNames = {"Bushtit","Eagle","Owl","Arrowmarked","Bluejay","Caracara","Chick","Cukoo","Dove","Duck","Harrier","Killdeer","Kingfisher","Lark","Mosquito","Nightingale","Pardalote","Peacock","Robin","Sparrow","Starling","Xenocanto"}; 
	int[] animalsPronunciation = {R.raw.bushit1, R.raw.eagle1, R.raw.owl1,R.raw.arrowmarked1,R.raw.bluejay1,R.raw.caracara1,R.raw.chick1,R.raw.cukoo1,R.raw.dove1,R.raw.duck1,R.raw.harrier1,R.raw.killdeer1,R.raw.kingfisher1,R.raw.lark1,R.raw.mosquito1,R.raw.nightingale1,R.raw.pardalote1,R.raw.peacock1,R.raw.robin1,R.raw.sparrow1,R.raw.starling1,R.raw.xenocanto1};
	
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_birds);
	        myPager = (ViewPager) findViewById(R.id.myfivepanel);
	        imageshare = (ImageView) findViewById(R.id.imageViewshare);
	        imagerate = (ImageView) findViewById(R.id.imageViewrate);
	        adView = (AdView)findViewById(R.id.adViewbird);
	        mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
	        request = new AdRequest.Builder().build();
			adView.loadAd(request);
			mInterstitialAd.loadAd(request);
			// An ad that has not finished loading yet is skipped rather than shown.
			showInterstitial();
	        imageshare.setOnClickListener(this);
	        imagerate.setOnClickListener(this);
	        adapter = new ViewPagerAdapter(BirdsActivity.this,imageArray, animals, animalsPronunciation,animalNames);
	        myPager.setAdapter(adapter);

	        myPager.setCurrentItem(0,true);
	        // Plays the first bird's name because position is still 0; no onPageSelected fires for
	        // page 0 since the listener is set later.
	        playName(animalsPronunciation[position]);

	        myPager.setOnPageChangeListener(this);
	    }
	
	@Override
	public void onBackPressed() {
    	// A fresh interstitial is requested, one is shown only if already loaded, and then default
    	// back handling proceeds.
    	mInterstitialAd.loadAd(request);
		showInterstitial();
		super.onBackPressed();
	}

	/**
	 * Chains two clips: when the name ends, the player is freed and playSound starts
	 * animals[position] for the page current at that time.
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
			// Freeing the player here stops playback so no clip or completion chain outlives the
			// activity.
			mediaPlayer.release();
			mediaPlayer = null;
	
		}
		super.onDestroy();
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		// Order matters: handleScrollState compares against the old state, so reaching IDLE from
		// DRAGGING can wrap but reaching it from SETTLING cannot.
		handleScrollState(state);
		mScrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Discarding the old player also discards its completion listener, so a name still playing
		// for the last page cannot start that page's call.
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
		// If the adapter reports 22 pages, lastPosition is 21: idling on 0 jumps to 21 and idling
		// on 21 jumps to 0, unanimated, and the resulting onPageSelected plays the new page's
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
			String sharingText = "Hi, I would like to share you an useful app: Animal & Birds Learning .\n";
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			String link = "https://play.google.com/store/apps/details?id=com.melratia.animalsandbirds.free";
			sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingText+link);
			startActivity(Intent.createChooser(sharingIntent, "Share link!"));
			
			break;

		case R.id.imageViewrate:
			// Opens the store listing address with ACTION_VIEW in whatever app handles that URL.
			Intent ratingIntent = new Intent(Intent.ACTION_VIEW);

	        ratingIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melratia.animalsandbirds.free"));
	        startActivity(ratingIntent);
			
			break;
		default:
			break;
		}
	}
}
