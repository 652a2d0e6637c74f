/*
 * Runs the forum's main screen: a toolbar, a bottom navigation bar, a slide-in side panel and one
 * container where several fragments stay added and are switched by hiding and showing rather than
 * being recreated. Home, notifications and messages are added when the screen starts, and the four
 * category fragments are added the first time the panel selects them. Firebase Auth gates the
 * features: anonymous users are routed to login for posting, account, messages and notifications,
 * and the panel opens only for a signed-in, non-anonymous user. For such a user, name, city and
 * thumbnail are read once from Firestore into the panel.
 */
package com.jalnodex.aw.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private Toolbar mainToolbar;
    private BottomNavigationView mainbottomNav;
    private EditText editText;
    private FirebaseFirestore firebaseFirestore;
    private String current_user_id;
    private HomeFragment homeFragment;
    private NotificationFragment notificationFragment;
    private MessagesFragment messagesFragment;
    private GeneralFragment generalFragment;
    private BeautyFragment beautyFragment;
    private RecipesFragment recipesFragment;
    private FashionFragment fashionFragment;
    private  AccountFragment  accountFragment;
    private ProgressBar mainProgress;
    /**
     * Bottom-nav menu position that onPostResume marks as checked. It defaults to 0, and panel
     * category taps reset it to 0 because categories have no bottom-nav item of their own, so Home
     * is shown as checked after resuming.
     */
    private int lastItem;
    private CircleImageView circleImageView;
    private LinearLayout navigationView;
    private TextView logout,settings,fashion,general,recipes,beauty,usercity,username,share;
    /**
     * Cached signed-in user, read in onCreate and refreshed in onPostResume; the bottom-nav checks
     * read this field, while the drawer button asks mAuth directly each time.
     */
    private FirebaseUser user;
    /**
     * currentFragment is re-read from the container on every bottom-nav selection and handed to
     * replaceFragment; selectedFragment records the last fragment chosen from the bottom nav.
     */
    private Fragment currentFragment,selectedFragment;

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth=FirebaseAuth.getInstance();
        setContentView(R.layout.activity_main);
        mAuth = FirebaseAuth.getInstance();
        firebaseFirestore =FirebaseFirestore.getInstance();
        user=mAuth.getCurrentUser();



        mainProgress=findViewById(R.id.mainProgress);
        mainbottomNav=findViewById(R.id.mainBottomNav);

        // Initializes the Mobile Ads SDK with the application id before the rest of the screen is
        // wired.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mainToolbar=findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);

        // On a fresh start nothing has been added to main_container yet, so this is null until a
        // bottom-nav selection re-reads it.
        currentFragment =getSupportFragmentManager().findFragmentById(R.id.main_container);
        circleImageView=findViewById(R.id.cimg);


        navigationView=findViewById(R.id.nav_view);
        // A left swipe on the open panel closes it and brings the bottom nav back; the panel and
        // the bottom nav are toggled together so only one of them is visible.
        navigationView.setOnTouchListener(new OnSwipeTouchlistener(this){
            @Override
            public void onSwipeLeft() {
                navigationView.setVisibility(View.GONE);
                mainbottomNav.setVisibility(View.VISIBLE);
            }
        });


        // Visible while Home is selected and hidden on the messages and notification screens;
        // category taps leave its visibility unchanged.
        Button drawerBtn=findViewById(R.id.drawerBtn);
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-anonymous users get the panel; anonymous or signed-out users are sent
                // to login instead.
                if(mAuth.getCurrentUser()!=null&&!mAuth.getCurrentUser().isAnonymous()) {
                    Animation slideInRight = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_slide_in_right);
                    navigationView.setVisibility(View.VISIBLE);
                    navigationView.startAnimation(slideInRight);
                    mainbottomNav.setVisibility(View.GONE);
                }
                else {
                    sendToLogin();
                }

            }
        });

        logout=findViewById(R.id.txtlogout);
        settings=findViewById(R.id.txtsettings);
        fashion=findViewById(R.id.txtfashion);
        general=findViewById(R.id.txtgenerale);
        recipes=findViewById(R.id.txtrecipes);
        beauty=findViewById(R.id.txtbeauty);
        usercity=findViewById(R.id.usercity);
        username=findViewById(R.id.username);
        share=findViewById(R.id.share);



        // Each category entry closes the panel, restores the bottom nav and shows its fragment in
        // main_container, adding the fragment on first use.
        general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationView.setVisibility(View.GONE);
                mainbottomNav.setVisibility(View.VISIBLE);
                lastItem=0;
                // isAdded stays false until an add transaction has run, so the first tap adds the
                // fragment in its own transaction. Both commits are queued in order on the main
                // thread, so the add runs before replaceFragment's show.
                if(generalFragment.isAdded()) {
                    replaceFragment(generalFragment, currentFragment);
                }
                else{
                    FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.main_container, generalFragment);
                    fragmentTransaction.commit();
                    replaceFragment(generalFragment, currentFragment);
                }

            }
        });

        // Beauty follows the same add-on-first-use pattern as the general category.
        beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationView.setVisibility(View.GONE);
                mainbottomNav.setVisibility(View.VISIBLE);
                lastItem=0;
                if(beautyFragment.isAdded()) {
                    replaceFragment(beautyFragment, currentFragment);
                }
                else{
                    FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.main_container, beautyFragment);
                    fragmentTransaction.commit();
                    replaceFragment(beautyFragment, currentFragment);
                }
            }
        });

        // Recipes uses the same pattern, resetting lastItem to 0 so Home is re-checked on resume.
        recipes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationView.setVisibility(View.GONE);
                mainbottomNav.setVisibility(View.VISIBLE);
                lastItem=0;
                if(recipesFragment.isAdded()) {
                    replaceFragment(recipesFragment, currentFragment);
                }
                else{
                    FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.main_container, recipesFragment);
                    fragmentTransaction.commit();
                    replaceFragment(recipesFragment, currentFragment);
                }
            }
        });

        // Fashion uses the same pattern as the other three category entries.
        fashion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationView.setVisibility(View.GONE);
                mainbottomNav.setVisibility(View.VISIBLE);
                lastItem=0;
                if(fashionFragment.isAdded()) {
                    replaceFragment(fashionFragment, currentFragment);
                }
                else{
                    FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.main_container, fashionFragment);
                    fragmentTransaction.commit();
                    replaceFragment(fashionFragment, currentFragment);
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOut();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens settings on top of this activity, which stays on the back stack.
                Intent intent = new Intent(MainActivity.this, SeetingsActivity.class);
                startActivity(intent);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text send intent carrying the app's store listing address,
                // derived from getPackageName, and wraps it in a chooser so the user picks the
                // receiving app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via:"));
            }
        });



        // The profile is loaded only for a non-anonymous user, as a single read of Users/{uid};
        // nothing happens on failure or when the document is absent.
        if(user!=null&&!user.isAnonymous()) {
            String userid = mAuth.getUid();
            firebaseFirestore.collection("Users").document(userid).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {

                            if (documentSnapshot.exists()) {
                                // Reads the name, city and imagethumb fields and writes them into
                                // the panel header.
                                String name = documentSnapshot.get("name").toString();
                                String city = documentSnapshot.get("city").toString();
                                String imagethumb = documentSnapshot.get("imagethumb").toString();
                                username.setText(name);
                                usercity.setText(city);
                                RequestOptions placeholderRequestOptions = new RequestOptions();
                                placeholderRequestOptions.placeholder(R.drawable.default_image);
                                // The placeholder drawable is shown until the thumbnail URL loads
                                // into the circular image.
                                Glide.with(MainActivity.this).setDefaultRequestOptions(placeholderRequestOptions).load(imagethumb).into(circleImageView);
                            }
                        }
                    });
        }


        editText=findViewById(R.id.searchtext);
        // The search field stays invisible until the toolbar search action reveals it.
        editText.setVisibility(View.INVISIBLE);
        getSupportActionBar().setTitle("Home");

            // The fragments and the bottom-nav listener are created only when some user, anonymous
            // included, is signed in.
            if (mAuth.getCurrentUser() != null) {

                homeFragment = new HomeFragment();
                notificationFragment = new NotificationFragment();
                messagesFragment = new MessagesFragment();
                generalFragment = new GeneralFragment();
                beautyFragment=new BeautyFragment();
                recipesFragment=new RecipesFragment();
                fashionFragment=new FashionFragment();
                // Must run after the fragment fields above are assigned, because the transaction
                // adds those instances.
                initializeFragment();


                mainbottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        // Re-reads the container's fragment so replaceFragment receives the one
                        // present at the time of the tap.
                        currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

                        switch (item.getItemId()) {

                            case R.id.bottom_action_add:{

                                // Uses the cached user, so a sign-in made elsewhere counts only
                                // after onPostResume refreshes it.
                                if(!user.isAnonymous()) {
                                    Intent newPostIntent = new Intent(MainActivity.this, NewPostActivity.class);
                                    startActivity(newPostIntent);
                                    // Finishing removes this screen from the back stack behind the
                                    // new-post screen.
                                    finish();
                                }
                                else {
                                    sendToLogin();
                                }
                                return true;
                            }

                            case R.id.bottom_action_account: {
                                // Opens the profile screen on top, leaving this activity and its
                                // fragments in place.
                                if(!user.isAnonymous()) {
                                    Intent accountIntent = new Intent(MainActivity.this, UserprofileActivity.class);
                                    startActivity(accountIntent);
                                }
                                else {
                                    sendToLogin();
                                }
                      return true;
                            }

                            case R.id.bottom_action_home: {
                                // lastItem 0 matches Home's position, and the drawer button is
                                // shown again because it is hidden on the messages and
                                // notification screens.
                                replaceFragment(homeFragment, currentFragment);
                                lastItem = 0;
                                selectedFragment=homeFragment;
                                drawerBtn.setVisibility(View.VISIBLE);
                       return true;
                            }

                            case R.id.bottom_action_messeges: {
                                if(!user.isAnonymous()) {
                                    // lastItem holds the bottom-nav menu position re-checked in
                                    // onPostResume (Home 0, Notifications 1, Messages 4); these
                                    // must match the menu's item order.
                                    lastItem = 4;
                                    replaceFragment(messagesFragment, currentFragment);
                                    selectedFragment=messagesFragment;
                                    // The panel button is hidden while messages or notifications
                                    // are shown.
                                    drawerBtn.setVisibility(View.INVISIBLE);
                                }
                                else {
                                    sendToLogin();
                                }
                                return true;
                            }


                            case R.id.bottom_action_notif:
                                if(!user.isAnonymous()){
                                    lastItem = 1;
                                    replaceFragment(notificationFragment, currentFragment);
                                    // Detaching and re-attaching the notification fragment
                                    // destroys and recreates its view, so its contents are rebuilt
                                    // each time the tab is chosen.
                                    getSupportFragmentManager().beginTransaction().detach(notificationFragment).attach(notificationFragment).commit();
                                    selectedFragment=notificationFragment;
                                    drawerBtn.setVisibility(View.INVISIBLE);
                                }
                                else {
                                    sendToLogin();
                                }
                              return true;

                            default:
                       // Returning false for an unknown item leaves the bottom-nav selection
                       // unchanged.
                       return false;
                        }
                    }
                });

        }

        }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search action reveals the search field, asks the input method to show the keyboard,
        // clears the toolbar title and hides the search action itself.
        if(id==R.id.action_search_btn){
            editText.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            mainToolbar.setTitle("");
            item.setVisible(false);

        }
        // Returns true for every item, so each menu selection is treated as handled here.
        return true;
    }

    /**
     * Signs out before opening login so the login screen sees no current user, then finishes this
     * activity so Back does not return to it.
     */
    private void logOut(){
        mAuth.signOut();
        sendToLogin();
        finish();
    }

    /**
     * Starts login without finishing, so this activity stays underneath unless the caller finishes
     * it, as logOut does.
     */
    private void sendToLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);

    }

    /**
     * Adds home, notifications and messages to the same container in one transaction and hides the
     * latter two, so Home is the only one visible at start.
     */
    private void initializeFragment(){

        FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.main_container,homeFragment);
        fragmentTransaction.add(R.id.main_container,notificationFragment);
        fragmentTransaction.add(R.id.main_container,messagesFragment);
        fragmentTransaction.hide(notificationFragment);
        fragmentTransaction.hide(messagesFragment);

        fragmentTransaction.commit();
        // The progress bar is hidden as soon as the transaction is committed.
        mainProgress.setVisibility(View.GONE);
    }

    /**
     * Switches the visible fragment in one transaction: a branch chosen by identity with the
     * target queues hides for the fragments listed in it, then the target is shown.
     */
    private void replaceFragment(Fragment fragment,Fragment currentfragment){

        FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();

        // Comparison is by reference against the fields, so only the instances created in onCreate
        // match these branches.
        if(fragment==homeFragment) {
            fragmentTransaction.hide(notificationFragment);
            fragmentTransaction.hide(messagesFragment);
            fragmentTransaction.hide(generalFragment);
            fragmentTransaction.hide(beautyFragment);
            fragmentTransaction.hide(recipesFragment);
            fragmentTransaction.hide(fashionFragment);
        }
        if(fragment==messagesFragment){
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(notificationFragment);
            fragmentTransaction.hide(generalFragment);
            fragmentTransaction.hide(beautyFragment);
            fragmentTransaction.hide(recipesFragment);
            fragmentTransaction.hide(fashionFragment);
        }
        if(fragment==notificationFragment){
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(messagesFragment);
            fragmentTransaction.hide(generalFragment);
            fragmentTransaction.hide(beautyFragment);
            fragmentTransaction.hide(recipesFragment);
            fragmentTransaction.hide(fashionFragment);
        }
        if(fragment==generalFragment){
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(messagesFragment);
            fragmentTransaction.hide(beautyFragment);
            fragmentTransaction.hide(recipesFragment);
            fragmentTransaction.hide(fashionFragment);
        }
        if(fragment==beautyFragment){
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(messagesFragment);
            fragmentTransaction.hide(generalFragment);
            fragmentTransaction.hide(recipesFragment);
            fragmentTransaction.hide(fashionFragment);
        }
        if(fragment==recipesFragment){
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(messagesFragment);
            fragmentTransaction.hide(generalFragment);
            fragmentTransaction.hide(beautyFragment);
            fragmentTransaction.hide(fashionFragment);
        }
        if(fragment==fashionFragment){
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(messagesFragment);
            fragmentTransaction.hide(generalFragment);
            fragmentTransaction.hide(beautyFragment);
            fragmentTransaction.hide(recipesFragment);
        }


        // show is queued after the hides, and the single commit applies them together.
        fragmentTransaction.show(fragment);



        fragmentTransaction.commit();
    }


    /**
     * Refreshes the cached user so sign-in changes made in other screens are seen by the
     * bottom-nav checks. lastItem must be a valid index into the bottom-nav menu.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the cached user so the bottom-nav checks see sign-in changes made while this
        // activity was paused.
        user=mAuth.getCurrentUser();
        // getItem indexes the menu by position, so the value stored in lastItem decides which item
        // appears selected.
        mainbottomNav.getMenu().getItem(lastItem).setChecked(true);

    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
