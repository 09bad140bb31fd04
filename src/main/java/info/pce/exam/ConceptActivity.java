/*
 * Runs one practice question set as a quiz screen: questions come from QuestionRepository for the
 * set id in the launching intent, one is shown at a time, and tapping an option grades it at once
 * by colouring the right option green and a wrong pick red. Next records the pick, adds to the
 * score or to BookmarkStore's mistake count, then loads the following question or hands the score
 * and answers to ResultActivity. Prev replays earlier questions read-only through
 * showAnswerFeedback, and Next then steps forward through them until the live question is shown
 * fresh again. Progress is kept in SharedPreferences keys suffixed with the set id; it is saved on
 * back only when the isAdsDisabled flag is set, and restored in onCreate. Without that flag, back
 * opens a pause dialog, banner and interstitial ads load, and the bookmark menu items open
 * UpgradeActivity.
 */
package info.pce.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConceptActivity extends AppCompatActivity {

    private ScrollView scrollView;


    /**
     * Loaded once in onCreate; its positions are the indices that questionIndex and currentIndex
     * refer to.
     */
    private List<MistakeQuestion> questions;
    /**
     * The question now on screen, whether fresh or under review; Prev and the review path of Next
     * find its position with indexOf, so among equal entries the first one wins.
     */
    private MistakeQuestion currentQuestion;
    private TextView questionText, questionCounter;
    private RadioButton optionA, optionB, optionC, optionD;
    /**
     * Displayed text of each pick confirmed with Next, appended in answer order so position i
     * holds the pick for question i; showAnswerFeedback reads it by that index and onBackPressed
     * saves it as a JSON string array.
     */
    ArrayList<String> selectedAnswers;
    private BookmarkStore bookmarkStore;
    /**
     * setId comes from the "set" extra and suffixes the three progress keys; answerSetJson is the
     * saved answer list read at start, and when it is non-empty, finishing the set removes the
     * saved keys.
     */
    private String setId, answerSetJson;
    /**
     * questionIndex is the list index of the next question to load: showQuestion shows
     * questions.get(questionIndex) and then increments it, so while a fresh question is shown
     * displayedIndex equals questionIndex. Example: on the third question, index 2, both are 3.
     * currentIndex is the list index of a question under review.
     */
    private int score = 0, questionIndex = 0, displayedIndex = 0, currentIndex;
    /* used for keeping track of which question are answer already, each question can be
     * answered only once when previous button is pressed */
    private boolean scoredCurrent, navigatingBack, answered;
    private Button nextButton, prevButton;
    private TextView feedbackText;
    private Toolbar toolbar;


    /* AdMob */
    private AdView bannerAd;
    private FrameLayout adContainer;
    /**
     * Created only when ads were enabled in onCreate, so every use checks adsDisabled or its pref
     * first.
     */
    InterstitialAd interstitialAd;
    /**
     * adsDisabled mirrors the "isAdsDisabled" pref, read in onCreate and again in onResume;
     * stopRequested is set by the dialog's Stop button so the next onBackPressed skips the dialog
     * and leaves.
     */
    private boolean adsDisabled, stopRequested;

    /**
     * Creates the banner ad size for the screen width.
     *
     * @return an ad size built from the screen width in dp.
     */
    private AdSize createAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives the width in dp, for example 1080 px at density 3.0
        // gives 360; the int cast drops any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get the ad size for that width and return it for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /* Load an Ad to the banner container */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        // The size is set before loadAd because an AdView needs its size before its first load.
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    /* Load the full screen ad */
    private void loadInterstitialAd(){
        AdRequest  adRequest = new AdRequest.Builder().build();
        // Called once in onCreate and again from onAdClosed, so a fresh ad is loading after each
        // one is shown.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Redraws an already answered question read-only from selectedAnswers: the reviewed question's
     * text, green on the correct option, red on a wrong stored pick, and the matching feedback
     * text.
     */
    private void showAnswerFeedback() {
        // Next compares this 1-based number with questionIndex - 1 to learn when review has
        // reached the question just before the live one.
        displayedIndex = currentIndex + 1;
        questionCounter.setText("Question " + displayedIndex + " of " + questions.size());
        questionText.setText(Html.fromHtml(currentQuestion.getQuestion()));
        final String optA, optB, optC, optD, correctAns, myAns;
        optA = currentQuestion.getOptA();
        optB = currentQuestion.getOptB();
        optC = currentQuestion.getOptC();
        optD = currentQuestion.getOptD();
        correctAns = currentQuestion.getAnswer();
        // The stored pick is option text taken from the radio button, matched below with equals
        // against the question's option strings.
        myAns = selectedAnswers.get(currentIndex);

        optionA.setText(Html.fromHtml(optA));
        optionB.setText(Html.fromHtml(optB));
        optionC.setText(Html.fromHtml(optC));
        optionD.setText(Html.fromHtml(optD));
        optionA.setBackgroundColor(Color.TRANSPARENT);
        optionB.setBackgroundColor(Color.TRANSPARENT);
        optionC.setBackgroundColor(Color.TRANSPARENT);
        optionD.setBackgroundColor(Color.TRANSPARENT);

        //When correct answer is selected
        if (optA.equals(correctAns) && optA.equals(myAns) || optB.equals(correctAns) &&
                optB.equals(myAns) || optC.equals(correctAns) && optC.equals(myAns) ||
                optD.equals(correctAns) && optD.equals(myAns)) {
            feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
        }
        //Show correct answers
        if (optA.equals(correctAns)) {
            optionA.setBackgroundColor(Color.parseColor("#4caf50"));
        } else if (optB.equals(correctAns)) {
            optionB.setBackgroundColor(Color.parseColor("#4caf50"));
        } else if (optC.equals(correctAns)) {
            optionC.setBackgroundColor(Color.parseColor("#4caf50"));
        } else if (optD.equals(correctAns)) {
            optionD.setBackgroundColor(Color.parseColor("#4caf50"));
        }
        //When wong answers are selected
        if (optA.equals(myAns) && !optA.equals(correctAns)) {
            feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionA.setBackgroundColor(Color.parseColor("#f44336"));
        } else if (optB.equals(myAns) && !optB.equals(correctAns)) {
            feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionB.setBackgroundColor(Color.parseColor("#f44336"));
        } else if (optC.equals(myAns) && !optC.equals(correctAns)) {
            feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionC.setBackgroundColor(Color.parseColor("#f44336"));
        } else if (optD.equals(myAns) && !optD.equals(correctAns)) {
            feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
            optionD.setBackgroundColor(Color.parseColor("#f44336"));
        }
        // Disabled options ignore clicks, so a reviewed question cannot be graded again.
        RadioGroup radioGroup1 = findViewById(R.id.radioGroup1);
        for (int index = 0; index < radioGroup1.getChildCount(); index++) {
            radioGroup1.getChildAt(index).setEnabled(false);
        }
        // Clearing answered and scoredCurrent keeps Next from recording an answer or a score for
        // a reviewed question, or a pick left through Prev for the question shown fresh again.
        answered = false;
        scoredCurrent = false;
        // Reruns onCreateOptionsMenu so the bookmark item matches the question now shown.
        invalidateOptionsMenu();
    }

    /**
     * Shows currentQuestion fresh and answerable, then advances questionIndex; callers set
     * currentQuestion first.
     */
    private void showQuestion() {

        optionA.setChecked(false);
        optionB.setChecked(false);
        optionC.setChecked(false);
        optionD.setChecked(false);
        displayedIndex = questionIndex + 1;
        questionCounter.setText("Question " + displayedIndex + " of " + questions.size());
        questionText.setText(Html.fromHtml(currentQuestion.getQuestion()));
        optionA.setText(Html.fromHtml(currentQuestion.getOptA()));
        optionB.setText(Html.fromHtml(currentQuestion.getOptB()));
        optionC.setText(Html.fromHtml(currentQuestion.getOptC()));
        optionD.setText(Html.fromHtml(currentQuestion.getOptD()));
        // Re-registered on every call; each listener removes itself after one scroll.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener waits for layout, so the scroll happens after the new texts have
                // been measured, and then removes itself so later layouts keep the user's scroll.
                scrollView.fullScroll(ScrollView.FOCUS_UP); //scroll the scroll view back to the top
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        RadioGroup radioGroup1 = findViewById(R.id.radioGroup1);
        // clearCheck also resets the group's checked id, so Next finds no checked button until a
        // new pick is made.
        radioGroup1.clearCheck();
        for (int index = 0; index < radioGroup1.getChildCount(); index++) {
            // Re-enables options disabled by the last pick or by showAnswerFeedback.
            radioGroup1.getChildAt(index).setEnabled(true);
        }
        optionA.setBackgroundColor(Color.TRANSPARENT);
        optionB.setBackgroundColor(Color.TRANSPARENT);
        optionC.setBackgroundColor(Color.TRANSPARENT);
        optionD.setBackgroundColor(Color.TRANSPARENT);
        feedbackText.setText("");
        // After this questionIndex points one past the question shown, which is the index Next
        // loads and the value onBackPressed saves minus one.
        questionIndex++;
        invalidateOptionsMenu();
    }

    /**
     * Offered by onBackPressed when the ads flag is off and the user is past the first question;
     * each button handles the outcome itself.
     */
    public void showPauseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pause))
                .setMessage(getString(R.string.pausemsg))
                .setPositiveButton(getString(R.string.upgrade_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentUpgrade = new Intent(ConceptActivity.this, UpgradeActivity.class);
                        ConceptActivity.this.startActivity(intentUpgrade);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NOTHING TO DO HERE
                    }
                })
                .setNeutralButton(getString(R.string.stop), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With stopRequested set, the second call to onBackPressed skips this
                        // dialog and finishes the activity, showing an interstitial first if one
                        // is loaded.
                        stopRequested = true;
                        onBackPressed();
                    }
                });
        builder.show();
    }

    /**
     * Must run before restoring progress and before showQuestion: the listeners and showQuestion
     * use these views, and the empty list made here is replaced in onCreate when saved answers
     * exist.
     */
    public void bindViews(){

        scrollView = findViewById(R.id.SCROLLER);
        questionCounter = findViewById(R.id.tvNumberOfQuestions);
        questionText = findViewById(R.id.tvQuestion);
        optionA = findViewById(R.id.radio0);
        optionB = findViewById(R.id.radio1);
        optionC = findViewById(R.id.radio2);
        optionD = findViewById(R.id.radio3);
        feedbackText = findViewById(R.id.showanswer);
        nextButton = findViewById(R.id.btnNext);
        prevButton = findViewById(R.id.btnPrev);

        // INSTANTIATE THE INTERNAL LIST
        selectedAnswers = new ArrayList<>();
    }



    @Override
    public void onBackPressed() {

        // The flag is read from prefs each time, so a change made in UpgradeActivity applies here
        // at once.
        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        boolean dbPurchased = mPrefs.getBoolean("isAdsDisabled", false);

        if (!dbPurchased){
            // questionIndex 1 means the first question is shown fresh, so back leaves at once
            // without the dialog.
            if (questionIndex != 1 && !stopRequested){
                showPauseDialog();
                return;
            }else {
                // An interstitial still loading is skipped and back simply finishes.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        }else {
            if (questionIndex != 1){
                Gson gson = new Gson();
                // A copy is serialised as a JSON string array, the same form onCreate parses back
                // with String[].class.
                String myAnswerList = gson.toJson(
                        new ArrayList<String>(selectedAnswers)
                );
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("answerSet@" + setId, myAnswerList);
                // Saves the index of the question on screen. Example: on the fifth question, index
                // 4, questionIndex is 5 and 4 is stored; onCreate loads questions.get(4) and
                // showQuestion brings questionIndex back to 5.
                editor.putInt("questionId@" + setId, (questionIndex - 1));
                editor.putInt("obtainedScore@" + setId, score);
                editor.apply();
                Toast.makeText(getBaseContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
            }
        }


        // Reached on every path except when the pause dialog is shown.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concept);

        /* Ads */
        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Read once here for banner and interstitial setup; onResume re-reads it for the banner
        // container and menu.
        adsDisabled = mPrefs.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);
        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
        }else {
            // The banner view is created in code and added to the container, so its size can be
            // chosen from the screen width in loadBannerAd.
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.ad_id));
            adContainer.addView(bannerAd);

            // Start loading the ad in the background. Banner
            loadBannerAd();

            // Interstitial
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is handled like
        // back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();

        /* Receive Intent */
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The set id selects the questions and suffixes the saved-progress keys read just below.
        setId = bundle.getString("set");

        /* Restore the Current Question Status */
        answerSetJson = mPrefs.getString("answerSet@" + setId, null);
        // Saved answers are read only when the key holds a non-empty string; otherwise the quiz
        // starts at question 0 with score 0.
        if (!TextUtils.isEmpty(answerSetJson)){
            Gson gson = new Gson();
            String[] array = gson.fromJson(answerSetJson, String[].class);
            selectedAnswers = new ArrayList<>(Arrays.asList(array));
            // questionIndex is restored to the saved index of the question that was on screen,
            // which is shown again just below.
            questionIndex = mPrefs.getInt("questionId@" + setId, 0);
            score = mPrefs.getInt("obtainedScore@" + setId, 0);
        }

        /* Start questions */
        QuestionRepository questionRepository = new QuestionRepository(this);
        questionRepository.open();
        questions = questionRepository.getQuestions(setId);
        // questionIndex is 0 or the restored index; showQuestion then moves it one further.
        currentQuestion = questions.get(questionIndex);
        showQuestion();
        DatabaseHelper databaseHelper = new DatabaseHelper(getBaseContext());
        // The bookmark store backs the mistake counts written by Next and the bookmark menu.
        bookmarkStore = new BookmarkStore(databaseHelper);

        final RadioGroup radioGroup1 = findViewById(R.id.radioGroup1);

        // Grades a pick of option A: all options are disabled so only one pick counts per showing,
        // the option equal to the answer turns green, and A turns red when it is not that option.
        // If no option equals the answer nothing is coloured, yet answered is set, so Next records
        // the pick as wrong.
        optionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;
                for (int index = 0; index < radioGroup1.getChildCount(); index++) {
                    radioGroup1.getChildAt(index).setEnabled(false);
                }
                if (currentQuestion.getOptA().equals(currentQuestion.getAnswer())) {
                    optionA.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
                    scoredCurrent = true;
                } else if (currentQuestion.getOptB().equals(currentQuestion.getAnswer())) {
                    optionB.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionA.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptC().equals(currentQuestion.getAnswer())) {
                    optionC.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionA.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptD().equals(currentQuestion.getAnswer())) {
                    optionD.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionA.setBackgroundColor(Color.parseColor("#f44336"));
                }
            }
        });

        // Same grading as option A, with B as the pick.
        optionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;
                for (int index = 0; index < radioGroup1.getChildCount(); index++) {
                    radioGroup1.getChildAt(index).setEnabled(false);
                }
                if (currentQuestion.getOptA().equals(currentQuestion.getAnswer())) {
                    optionA.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionB.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptB().equals(currentQuestion.getAnswer())) {
                    optionB.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
                    scoredCurrent = true;
                } else if (currentQuestion.getOptC().equals(currentQuestion.getAnswer())) {
                    optionC.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionB.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptD().equals(currentQuestion.getAnswer())) {
                    optionD.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionB.setBackgroundColor(Color.parseColor("#f44336"));
                }
            }
        });

        // Same grading as option A, with C as the pick.
        optionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;
                for (int index = 0; index < radioGroup1.getChildCount(); index++) {
                    radioGroup1.getChildAt(index).setEnabled(false);
                }
                if (currentQuestion.getOptA().equals(currentQuestion.getAnswer())) {
                    optionA.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionC.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptB().equals(currentQuestion.getAnswer())) {
                    optionB.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionC.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptC().equals(currentQuestion.getAnswer())) {
                    optionC.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
                    scoredCurrent = true;
                } else if (currentQuestion.getOptD().equals(currentQuestion.getAnswer())) {
                    optionD.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionC.setBackgroundColor(Color.parseColor("#f44336"));
                }
            }
        });

        // Same grading as option A, with D as the pick.
        optionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;
                for (int index = 0; index < radioGroup1.getChildCount(); index++) {
                    radioGroup1.getChildAt(index).setEnabled(false);
                }
                if (currentQuestion.getOptA().equals(currentQuestion.getAnswer())) {
                    optionA.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionD.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptB().equals(currentQuestion.getAnswer())) {
                    optionB.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionD.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptC().equals(currentQuestion.getAnswer())) {
                    optionC.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.wrong)));
                    optionD.setBackgroundColor(Color.parseColor("#f44336"));
                } else if (currentQuestion.getOptD().equals(currentQuestion.getAnswer())) {
                    optionD.setBackgroundColor(Color.parseColor("#4caf50"));
                    feedbackText.setText(Html.fromHtml(getString(R.string.correct)));
                    scoredCurrent = true;
                }
            }
        });

        // Either records a graded pick and moves on, or, with no graded pick, steps forward
        // through reviewed questions; on an unanswered fresh question it does nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RadioGroup radioGroup1 = findViewById(R.id.radioGroup1);
                // getCheckedRadioButtonId returns -1 when nothing is checked, which finds no view
                // here.
                RadioButton radioButton = findViewById(radioGroup1.getCheckedRadioButtonId());

                // Both are needed: after Prev a check can still be left from the live question
                // while answered is false.
                if (radioButton != null  && answered){
                    selectedAnswers.add(radioButton.getText().toString());

                    if (scoredCurrent){
                        score++;
                        scoredCurrent = false;
                    } else {
                        int wrongTimes;
                        // Mistakes are keyed by question text; a count of 0 means no entry yet, so
                        // one is added with count 1, otherwise the count grows, for example from 2
                        // to 3.
                        wrongTimes = bookmarkStore.getWrongCount(currentQuestion.getQuestion());
                        if (wrongTimes == 0) {
                            bookmarkStore.addMistake(currentQuestion.getQuestion(), currentQuestion.getAnswer(), currentQuestion.getOptA(),
                                    currentQuestion.getOptB(), currentQuestion.getOptC(), currentQuestion.getOptD(), 1);
                        } else {
                            bookmarkStore.updateWrongCount(currentQuestion.getQuestion(), wrongTimes + 1);
                        }
                    }

                    // The end of the set is judged by the repository's count for this set id.
                    if (questionIndex < questionRepository.getQuestionCount(setId)) {
                        currentQuestion = questions.get(questionIndex);
                        showQuestion();
                    } else {
                        // Saved keys exist only when this session was resumed from them, and they
                        // are removed once the set is finished.
                        if (!TextUtils.isEmpty(answerSetJson)){
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.remove("answerSet@" + setId);
                            editor.remove("questionId@" + setId);
                            editor.remove("obtainedScore@" + setId);
                            editor.apply();
                        }
                        // ResultActivity gets the score, the total, the picked texts and the set
                        // id; finish removes this screen.
                        Intent intent = new Intent(ConceptActivity.this, ResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("score", score);
                        bundle.putInt("totalQs", questions.size());
                        bundle.putStringArrayList("myAnsList", selectedAnswers);
                        bundle.putString("set", setId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }

                } else {

                    // Review has reached the question just before the live one. Example: live
                    // question index 4 gives questionIndex 5; reviewing index 3 gives
                    // displayedIndex 4, which equals 5 - 1.
                    if (displayedIndex == (questionIndex - 1)) {
                        navigatingBack = false;
                    }

                    if (navigatingBack) {

                        // ASSIGN THE INDEX OF THE QUESTION TO THE OBJECT HERE
                        currentIndex = questions.indexOf(currentQuestion) + 1;
                        currentQuestion = questions.get(currentIndex);
                        showAnswerFeedback();

                    } else { // just skipping
                        // Leaving the last reviewed question: questionIndex drops by one so
                        // showQuestion, which adds one back, reshows the live question fresh, as
                        // in 5 to 4, questions.get(4), then 5 again. On a fresh live question
                        // displayedIndex equals questionIndex, so nothing happens.
                        if (displayedIndex == (questionIndex - 1)) {
                            questionIndex--;
                            if (questionIndex < questionRepository.getQuestionCount(setId)) {
                                currentQuestion = questions.get(questionIndex);
                                showQuestion();
                            } else {
                                Intent intent = new Intent(ConceptActivity.this, ResultActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("score", score);
                                bundle.putInt("totalQs", questions.size());
                                bundle.putStringArrayList("myAnsList", selectedAnswers);
                                bundle.putString("set", setId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ASSIGN THE INDEX OF THE QUESTION TO THE OBJECT HERE
                currentIndex = questions.indexOf(currentQuestion);
                currentIndex -= 1; // MOVE TO THE PREVIOUS QUESTION
                if (currentIndex == -1) {// THE USER HAS GONE BEFORE THE FIRST QUESTION
                    currentIndex = 0;
                }
                currentQuestion = questions.get(currentIndex); // PASS THE NEW INDEX ON
                // displayedIndex 1 means the first question is on screen, so there is nothing
                // earlier to review and it stays as it is.
                if (displayedIndex != 1) {
                    showAnswerFeedback();
                    // Makes the next press of Next step forward through reviewed questions instead
                    // of doing nothing.
                    navigatingBack = true;
                }
                // An interstitial is shown on each Prev when ads are on and one is loaded.
                if (!adsDisabled) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuq, menu);
        MenuItem addBook, deleteBook;
        addBook = menu.findItem(R.id.addbook);
        deleteBook = menu.findItem(R.id.deletebook);
        // Delete is hidden by default; when the flag is set and the question is bookmarked the
        // variable points at add, so add is hidden instead. Without the flag add always shows and
        // leads to UpgradeActivity.
        if (adsDisabled && bookmarkStore.isBookmarked(currentQuestion.getQuestion())){
            deleteBook = addBook;
        }
        deleteBook.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar arrow shares back's pause, save and ad logic.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        if (id == R.id.addbook) {
            if (!adsDisabled){
                Intent intent = new Intent(ConceptActivity.this, UpgradeActivity.class);
                startActivity(intent);
            }else {
                // Saves the shown question with its answer and options as a bookmark, then
                // refreshes the menu so delete replaces add.
                bookmarkStore.addBookmark(currentQuestion.getQuestion(), currentQuestion.getAnswer(), currentQuestion.getOptA(),
                        currentQuestion.getOptB(), currentQuestion.getOptC(), currentQuestion.getOptD());
                Toast.makeText(getBaseContext(), getString(R.string.add_book), Toast.LENGTH_SHORT).show();
                invalidateOptionsMenu();
            }
        }
        if (id == R.id.deletebook) {
            if (!adsDisabled){
                Intent intent = new Intent(ConceptActivity.this, UpgradeActivity.class);
                startActivity(intent);
            }else {
                // Removes the bookmark by question text, and the menu refresh brings add back.
                bookmarkStore.deleteBookmark(currentQuestion.getQuestion());
                Toast.makeText(getBaseContext(), getString(R.string.delete_book), Toast.LENGTH_SHORT).show();
                invalidateOptionsMenu();
            }
        }

        // Handled bookmark items also end here and return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Re-read so a change made while another screen was open, such as UpgradeActivity, takes
        // effect on return.
        adsDisabled = mPrefs.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);
        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
        }
        // Recreates the menu so the bookmark item follows the current flag.
        invalidateOptionsMenu();
    }


}
