/*
 * Hosts every screen of the app as fragments swapped inside one layout, and turns the fragments'
 * button callbacks into navigation, dialogs, sounds, ads and saved unlocks. Moving between screens
 * goes through showADS or showGoogleADS, which store the target tag and then either navigate at
 * once or show an interstitial whose close handler performs the stored navigation. Static fields
 * hold the sound pool, sound ids, ad counter, unlock target and unlock flags so the fragments can
 * read and change them directly. Unlock and rating flags are kept in the activity's own
 * preferences, while the exit counter for the rating window lives in the "mysettings" file.
 */
package com.elraria.fanblowssimulator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    //AppApche ADS
    AdsDialog appacheADS;
    /**
     * Which network showADS tries first on its next ad turn; it flips after each turn so the two
     * networks alternate.
     */
    private boolean isGoogleAds = true;

    //FireBase
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Last screen name reported through onAnalytics; onStop sends it with the exit event, and it
     * stays null until a fragment reports one.
     */
    private String page;

    //AdMob
    private InterstitialAd mInterstitialAd;

    // Preferences
    public static final String APP_PREFERENCES = "mysettings";
    private SharedPreferences sPref;
    /**
     * Game exits counted since the rating window last appeared, mirrored in "mysettings" under
     * "mCountShowRaiting".
     */
    static int Rate_count = 0;

    // option sound
    static int ClickSoundID;
    /**
     * Stream id of a playing spinner sound; 0 means none, and onPause stops it when it is nonzero.
     */
    static int SpinnerStreamID;
    static int SpinnerStreamID_1;
    /**
     * Pool id of the loaded spinner sound.
     */
    static int Spinner_snd;
    static boolean ads;
    static String Start_ON;
    /**
     * SpeedUnlocked and Spinner2Unlocked are true once the item is unlocked, read from preferences
     * at start.
     */
    static boolean SpeedUnlocked;
    static boolean Spinner2Unlocked;
    /**
     * Whether the rating window may still appear; cleared for good when the user declines it.
     */
    static boolean Rate;
    static boolean Spinner1Choosen;
    static boolean Spinner2Choosen;
    /**
     * Which item the open unlock dialog is for: 1 is the second spinner and 3 is speed;
     * onDialogSelected reads it.
     */
    static int unlock = 0;

    /**
     * Tag of the screen to show next, stored before an ad is shown so the ad's close handler can
     * navigate to it.
     */
    private String mNextFragment;
    /**
     * Counts user actions; a navigation through showADS or showGoogleADS shows an ad once this is
     * above 0 and then resets it.
     */
    static int InterstitialCounter;

    /**
     * Shared sound pool, rebuilt on each onCreate and used by the fragments through these static
     * fields.
     */
    static SoundPool SP;
    static Typeface UI_Font;

    // Define fragment objects
    FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Both loads read the activity's own preferences, so the flags are set before the first
        // fragment is added below and checks them.
        LoadRate ();

        LoadLocked();

        UI_Font = Typeface.createFromAsset(getAssets(), "fonts/Rounds Black.otf");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Start_ON = this.getString(R.string.start);

        UnityAds.initialize(this, getString(R.string.Unity_ID), null);

        sPref = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);

        // The exit count is read from the "mysettings" file, a different store from the one
        // LoadRate and LoadLocked use.
        Rate_count = sPref.getInt("mCountShowRaiting", 0);

        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));
        AdView mAdView = findViewById(R.id.adView);
        // Banner request; the listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("785A6CA12CDE9989AFA355BDC7445FC1")
                .addTestDevice("F3544E5D304F35BE4593053D0D831B30")
                .addTestDevice("8C442236EE3BAC50B7828975069A90B0")
                .addTestDevice("6BD21AA41A0A49C8FE2797D7259749BE")
                .addTestDevice("98952C649F4AA6888023638C20C48A91")
                .addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
                .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA")
                .addTestDevice("177F4FED2B88D5D2DD36CFD879F40B03")
                .addTestDevice("EFFD65729E1B91A5F4488B83E2EBD776")
                .addTestDevice("3FE531B12A176E0CEAB835D285A60E09")
                .addTestDevice("764C0C2721EDF67EF94C897591F339DF")
                .addTestDevice("E68A7C697CA56A39AEB3DDCFA65A7C37")
                .build();
        mAdView.loadAd(adRequest);

        //Insterstitial ADS//
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // After an interstitial closes, a new one is requested and the stored next screen is
        // shown, so navigation waits for the ad to end.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                fragmentTransaction();
            }
        });
        // Preloads the first interstitial so isLoaded can already be true by the first ad turn.
        requestNewInterstitial();

        // Init appache ADS//
        appacheADS = new AdsDialog();
        // The AppAche dialog mirrors the interstitial: closing reloads it and performs the stored
        // navigation, while load and failure events are ignored, so showADS only checks isLoaded.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
                fragmentTransaction();
            }

            @Override
            public void onFailed() {
            }

        });
        requestNewAppacheADS();

        // Devices above API 21 use the builder. Older ones use the legacy constructor on the music
        // stream. A pool left by an earlier instance of this activity is released first.
        if (SP != null) {
            SP.release();
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder SPBuilder = new SoundPool.Builder();
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SPBuilder.setAudioAttributes(attributes);
            // At most two sounds play at once, for example the click and the spinner.
            SPBuilder.setMaxStreams(2);
            SP = SPBuilder.build();
        }
        else {
            SP = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }

        // The returned ids are stored statically so the fragments can play these sounds.
        ClickSoundID = SP.load(this, R.raw.click, 1);

        Spinner_snd = SP.load(this, R.raw.spinner, 1);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Init starting fragment
        StartFragment startFragment = new StartFragment();

        // The first screen is added rather than replaced, under the tag "start_fragment", which
        // differs from the "startFragment" tag that fragmentTransaction uses.
        fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");

        fragmentTransaction.commitAllowingStateLoss();

        // Requests the camera permission if it is not granted yet; isPermission records the
        // outcome.
        CheckPermissionsAndStart();

    }

    private void requestNewAppacheADS() {
        appacheADS.LoadAd(getString(R.string.appacheADS), getApplicationContext());
    }

    /**
     * The first counted action navigates at once; the next call shows an ad. Example: counter 0
     * becomes 1 and navigates immediately, while counter 1 shows an ad and resets to 0. With no ad
     * loaded in either network, that turn navigates at once.
     */
    public void showADS(String nextFragment){
        mNextFragment = nextFragment;

        if(InterstitialCounter > 0) {
            // Worked example with both ads loaded and isGoogleAds true: the interstitial shows and
            // the flag flips to false; on the next turn the else branch shows the AppAche dialog,
            // sets false, and the flip makes it true again. If only the Google ad is missing, the
            // same else path leaves the flag true, so Google is tried first again.
            if (isGoogleAds && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (appacheADS.isLoaded()) {
                    appacheADS.show(getSupportFragmentManager(), "tag");
                } else {
                    fragmentTransaction();
                }
                isGoogleAds = false;
            }
            InterstitialCounter = 0;
            isGoogleAds = !isGoogleAds;
        }
        else {
            InterstitialCounter ++;
            fragmentTransaction();
        }
    }

    /**
     * Like showADS but uses only the interstitial and leaves isGoogleAds untouched; an ad shows
     * only when one is loaded and the counter is above 0, otherwise the counter grows and
     * navigation is immediate.
     */
    public void showGoogleADS(String nextFragment){
        mNextFragment = nextFragment;
        if (mInterstitialAd.isLoaded() && InterstitialCounter > 0) {
            mInterstitialAd.show();
            InterstitialCounter = 0;
        } else {
            InterstitialCounter ++;
            fragmentTransaction();
        }
    }

    /**
     * Replaces the screen in R.id.layout with a new fragment chosen by mNextFragment, tagged with
     * the same string so onBackPressed can find it. Any other string commits an empty transaction,
     * and a null one throws in the string switch.
     */
    private void fragmentTransaction(){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Select Fragment;
        switch (mNextFragment){
            case "startFragment":

                StartFragment startFragment = new StartFragment();

                fragmentTransaction.replace(R.id.layout, startFragment, "startFragment");

                break;
            case "selectedFragment":

                SelectedFragment selectedFragment = new SelectedFragment();

                fragmentTransaction.replace(R.id.layout, selectedFragment, "selectedFragment");

                break;
            case "gameFragment":

                GameFragment gameFragment = new GameFragment();

                fragmentTransaction.replace(R.id.layout, gameFragment, "gameFragment");

                break;
        }

        // Allows the commit even after the activity state is saved, as can happen when an ad
        // closes.
        fragmentTransaction.commitAllowingStateLoss();
    }

    // Check Permissions;
    final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
    /**
     * True once camera access is granted, either already at start or through the permission
     * result.
     */
    boolean isPermission = false;

    public void CheckPermissionsAndStart() {
        // Проверка на разрешения
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Запрос разрешения
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            isPermission = true;
        }
    }

    // Обработчик разрешений
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // An empty result array, as an interrupted request gives, leaves isPermission
                // false.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                }
                return;
            }
        }
    }

    @Override
    public void onStartFragmentSelected(int buttonIndex) {
        // 1 opens the selection screen through the Google-only ad path; 2 only counts toward the
        // ad counter; 3 counts and opens this app's store page.
        switch (buttonIndex){
            case 1:
                showGoogleADS("selectedFragment");
                break;
            case 2:
                InterstitialCounter ++;
                break;
            case 3:
                InterstitialCounter ++;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSelectedFragment(int buttonIndex) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DialogFragment dialogFragment = new DialogFragment();

        // 0 acts like back; 1 counts and shows the unlock dialog over the screen in
        // R.id.dialogLayout; 2 opens the game through the Google-only ad path. The transaction
        // built above is committed only in case 1.
        switch (buttonIndex){
            case 0:

                onBackPressed();

                break;
            case 1:

                InterstitialCounter ++;

                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"fragment_dialog");

                fragmentTransaction.commitAllowingStateLoss();

                break;
            case 2:
                showGoogleADS("gameFragment");

                break;
        }
    }

    @Override
    public void onGameFragment(int buttonIndex) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DialogFragment dialogFragment = new DialogFragment();

        switch (buttonIndex){
            case 0:

                // Count game exits before showing the rating window;
                if (Rate_count >= 0) {
                    Rate_count++;
                    SharedPreferences.Editor editor = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).edit();
                    editor.putInt("mCountShowRaiting", Rate_count);
                    editor.apply();
                }
                if (Rate_count > 3 && Rate) {
                    Rate_count = 0;
                    getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE).edit().putInt("mCountShowRaiting", Rate_count).apply();
                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();

                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "fragment_dialog_raiting");

                    fragmentTransaction.commitAllowingStateLoss();

                }
                onBackPressed();

                break;
            case 1:

                // Button 1 hides the speed bar; it is looked up among the activity's views, so the
                // game screen must be showing.
                SeekBar speed_bar = findViewById(R.id.speed_bar);

                speed_bar.setVisibility(View.INVISIBLE);

                break;
            case 2:
                // Button 2 mirrors case 1 of onSelectedFragment and opens the unlock dialog.
                InterstitialCounter ++;

                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"fragment_dialog");

                fragmentTransaction.commitAllowingStateLoss();

                break;
        }
    }

    @Override
    public void onDialogSelected(int buttonIndex) {
        // Button 1 closes the unlock dialog; 2 and 3 share one path that plays a Unity Ads video
        // and applies the unlock chosen by the static unlock field.
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        SeekBar speed_bar = findViewById(R.id.speed_bar);

        switch (buttonIndex){

            case 1:

                SP.play(ClickSoundID, 1, 1, 0, 0, 1);

                fragmentTransaction.remove(fragmentManager.findFragmentByTag("fragment_dialog"));
                fragmentTransaction.commitAllowingStateLoss();

                break;
            case 2:

            case 3:
                SP.play(ClickSoundID, 1, 1, 0, 0, 1);
                // If Unity Ads is not ready, only a toast shows and the dialog stays open, so the
                // user can try again.
                if (UnityAds.isInitialized() & UnityAds.isReady()) {

                    UnityAds.show(this);

                    // Unlock second spinner;
                    if (unlock == 1) {

                        save_locked_spinner2 ();

                        Spinner2Unlocked = true;

                        ImageView btn_lock = findViewById(R.id.btn_lock_2);

                        btn_lock.setVisibility(View.INVISIBLE);
                    }

                    // Unlock speed;
                    if (unlock == 3) {

                        save_locked_speed ();

                        // The speed bar restarts at 0 once speed is unlocked.
                        speed_bar.setProgress(0);

                        SpeedUnlocked = true;

                        ImageView btn_lock = findViewById(R.id.btn_lock_speed);

                        btn_lock.setVisibility(View.INVISIBLE);

                    }

                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("fragment_dialog"));
                    fragmentTransaction.commitAllowingStateLoss();

                } else {
                    Toast.makeText(this, this.getString(R.string.load), Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Writes true under "locked_Spinner2", which LoadLocked reads back as Spinner2Unlocked, so
     * true means unlocked. Like save_locked_speed and LoadLocked, it uses the activity's own
     * preferences, not "mysettings".
     */
    void save_locked_spinner2 (){
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked_Spinner2", true);
        ed.apply();
    }

    void save_locked_speed (){
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked_Speed", true);
        ed.apply();
    }

    /**
     * Both flags default to false, so a fresh install starts with the second spinner and speed
     * locked.
     */
    void LoadLocked (){
        sPref = getPreferences(MODE_PRIVATE);
        Spinner2Unlocked = sPref.getBoolean("locked_Spinner2", false);
        SpeedUnlocked = sPref.getBoolean("locked_Speed", false);
    }

    @Override
    public void onDialogRatingSelected(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 1 opens the store page and keeps Rate, so the window can appear again after more exits;
        // 2 clears Rate and saves false under "locked_rate", which LoadRate reads at later starts;
        // 3 only closes. Every index, even one not listed, removes the rating window.
        switch (buttonIndex){
            case 1:

                SP.play(ClickSoundID, 1, 1, 0, 0, 1);

                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));

                startActivity(intent);

                break;
            case 2:

                SP.play(ClickSoundID, 1, 1, 0, 0, 1);

                Rate = false;

                sPref = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putBoolean("locked_rate", false);
                ed.apply();

                break;
            case 3:

                SP.play(ClickSoundID, 1, 1, 0, 0, 1);

                break;
        }

        fragmentTransaction.remove(fragmentManager.findFragmentByTag("fragment_dialog_raiting"));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onAnalytics(String page) {
        this.page = page;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A nonzero id marks a spinner stream started with play, so it is stopped when the
        // activity leaves the foreground.
        if(SpinnerStreamID != 0){
            SP.stop(SpinnerStreamID);
        }
    }

    @Override
    public void onBackPressed() {

        // Every back press plays the click, and the back buttons of the selection and game screens
        // route here through onSelectedFragment(0) and onGameFragment(0).
        SP.play(ClickSoundID, 1, 1, 0, 0, 1);

        // Checks run in order: unlock dialog, rating dialog, selection screen, game screen, and
        // the first visible one decides. Back from selection goes to start and from game to
        // selection, both through showADS, so they count toward and can trigger an ad; otherwise
        // the default back runs.
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("fragment_dialog");

        if (dialogFragment != null && dialogFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(dialogFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {

            DialogRaitingFragment dialogRaitingFragment = (DialogRaitingFragment) fragmentManager.findFragmentByTag("fragment_dialog_raiting");

            if (dialogRaitingFragment != null && dialogRaitingFragment.isVisible()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(dialogRaitingFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else{
                SelectedFragment selectedFragment = (SelectedFragment) fragmentManager.findFragmentByTag("selectedFragment");

                if (selectedFragment != null && selectedFragment.isVisible()){
                    showADS("startFragment");
                } else{
                    GameFragment gameFragment = (GameFragment) fragmentManager.findFragmentByTag("gameFragment");

                    if (gameFragment != null && gameFragment.isVisible()){
                        showADS("selectedFragment");
                    } else{
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Bundle params = new Bundle();
        params.putString("screen_name", page);
        // Sends the last reported screen with the exit event each time the activity stops.
        mFirebaseAnalytics.logEvent("exit_app", params);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //ADMOB INTERSTITIAL//
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void requestNewInterstitial() {
        // Same test devices as the banner; called at start and after every close so a fresh
        // interstitial is loading.
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("785A6CA12CDE9989AFA355BDC7445FC1")
                .addTestDevice("F3544E5D304F35BE4593053D0D831B30")
                .addTestDevice("8C442236EE3BAC50B7828975069A90B0")
                .addTestDevice("6BD21AA41A0A49C8FE2797D7259749BE")
                .addTestDevice("98952C649F4AA6888023638C20C48A91")
                .addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725")
                .addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA")
                .addTestDevice("177F4FED2B88D5D2DD36CFD879F40B03")
                .addTestDevice("EFFD65729E1B91A5F4488B83E2EBD776")
                .addTestDevice("3FE531B12A176E0CEAB835D285A60E09")
                .addTestDevice("764C0C2721EDF67EF94C897591F339DF")
                .addTestDevice("E68A7C697CA56A39AEB3DDCFA65A7C37")
                .build();
        mInterstitialAd.loadAd(adRequestI);
    }

    void LoadRate () {
        sPref = getPreferences(MODE_PRIVATE);
        // Defaults to true, so the rating window is allowed until the user declines it.
        Rate = sPref.getBoolean("locked_rate", true);
    }

}
