/*
 * Runs a screen for setting a four-digit password, where each digit key shows an animated emoji
 * and the user must enter the same digits twice. onCreate applies the saved theme, loads the key
 * images and routes every key tap to handleKeyPress with the id of that key's image view.
 * handleKeyPress appends the digit, copies the key's drawable onto the next indicator dot and
 * calls onPasswordEntered, which acts once four digits are in. That method either stores the first
 * entry and asks for confirmation, or compares the two entries and saves a match to shared
 * preferences under "SET_PASSWORD". All steps share the fields digitCount, enteredPassword,
 * confirmStage and firstPassword.
 */
package founder.cybersoft.giflockscreen.ui;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import founder.cybersoft.giflockscreen.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import unnamed.EmojiLoader;
import unnamed.AssetGifDrawable;

public class ChnagePassActivity extends AppCompatActivity {


    /**
     * The four dots fill left to right with the image of each pressed key, and passwordHint shows
     * the prompt for the current stage.
     */
    TextView passwordHint, firstDot, secondDot, thirdDot, fourthDot;
    /**
     * Number of digits in the current entry, from 0 to 4, kept equal to enteredPassword's length;
     * setDotDrawable reads it before it is increased to choose which dot to fill.
     */
    int digitCount = 0;
    String enteredPassword = "";
    /**
     * Index i holds the image view for digit i, and loadEmojiImages uses the same index for the
     * "PASS_KEY"+i preference and for names.get(i).
     */
    int[] digitViewIds = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
    /**
     * 1 means the next four digits are compared against firstPassword.
     */
    int confirmStage = 0; // Start with first password entry stage
    String firstPassword = null; // Store first entered password
    /**
     * Default emoji asset names, read by digit index when no custom choice is stored.
     */
    ArrayList<String> names = new ArrayList<String>();
    SharedPreferences prefs;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chn_pass);
        // prefs must be set before loadEmojiImages runs, because that method reads it for every
        // key.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        names = EmojiLoader.loadEmojiNames(getApplicationContext());
        // The background is a drawable resource id stored under "CHK_THEME", with bg_1 when
        // nothing is saved.
        findViewById(R.id.main_lin).setBackgroundResource(prefs.getInt("CHK_THEME", R.drawable.bg_1));

        // The txt views take the taps, and each one passes the id of its matching num image view,
        // so handleKeyPress can tell the digit and also read that view's drawable.
        findViewById(R.id.txt0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num0);

            }
        });
        findViewById(R.id.txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num1);
            }
        });
        findViewById(R.id.txt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num2);
            }
        });
        findViewById(R.id.txt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num3);

            }
        });
        findViewById(R.id.txt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num4);

            }
        });
        findViewById(R.id.txt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num5);


            }
        });
        findViewById(R.id.txt6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num6);


            }
        });
        findViewById(R.id.txt7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num7);


            }
        });
        findViewById(R.id.txt8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num8);

            }
        });
        findViewById(R.id.txt9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.num9);

            }
        });
        // The erase key passes its own id; handleKeyPress skips the image lookup for it.
        findViewById(R.id.numErase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleKeyPress(R.id.numErase);

            }
        });

        firstDot = findViewById(R.id.dot1);
        secondDot = findViewById(R.id.dot2);
        thirdDot = findViewById(R.id.dot3);
        fourthDot = findViewById(R.id.dot4);
        passwordHint = findViewById(R.id.editPwdMain);

        // Runs last because the fallback branch needs names to be loaded already.
        loadEmojiImages(digitViewIds);
    }

    /**
     * Loads the GIF for each key from assets under the "emoji" folder, using the user's choice
     * when one is stored and otherwise the default name at that index.
     */
    public void loadEmojiImages(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            ImageView imageView = findViewById(ids[i]);
            AssetGifDrawable gifDrawable = null;
            // For example, digit 3 checks "PASS_KEY3" and, if it holds a file name, loads "emoji/"
            // plus that name.
            if (prefs.getString("PASS_KEY" + i, null) != null) {
                try {
                    gifDrawable = new AssetGifDrawable(this.getAssets(), "emoji" + File.separator + prefs.getString("PASS_KEY" + i, null));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                imageView.setImageDrawable(gifDrawable);

            } else {

                try {
                    // This fallback needs names to hold at least as many entries as ids, or get(i)
                    // throws.
                    gifDrawable = new AssetGifDrawable(this.getAssets(), "emoji" + File.separator + names.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                imageView.setImageDrawable(gifDrawable);
            }
        }
    }


    /**
     * Takes the id of a num image view or numErase and updates the entry, the dots and the stage.
     */
    public void handleKeyPress(int id) {
        String keyValue = null;
        GifImageView gifView=null;
        // The erase key has no emoji image, so the view lookup is done only for digit keys.
        if(id!=R.id.numErase)
        {
           gifView = findViewById(id);

        }
        switch (id) {
            case R.id.num0:
                // Blocks a fifth digit. After a successful confirm, digitCount stays at 4, so taps
                // made before the screen closes are ignored.
                if (digitCount < 4) {
                    keyValue = "0";
                    enteredPassword += keyValue;
                    // Runs before digitCount++ so that the dot index equals the number of digits
                    // already typed; with two digits in, pressing 7 fills thirdDot and the count
                    // becomes 3.
                    setDotDrawable(gifView.getDrawable());
                    digitCount++;
                    // Called after every digit, but it only acts once the length reaches 4.
                    onPasswordEntered(enteredPassword);
                }

                break;

            case R.id.num1:
                if (digitCount < 4) {
                    keyValue = "1";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());

                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num2:
                if (digitCount < 4) {
                    keyValue = "2";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());
                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num3:
                if (digitCount < 4) {
                    keyValue = "3";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());
                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num4:
                if (digitCount < 4) {
                    keyValue = "4";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());

                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num5:
                if (digitCount < 4) {
                    keyValue = "5";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());

                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num6:
                if (digitCount < 4) {
                    keyValue = "6";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());

                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num7:
                if (digitCount < 4) {
                    keyValue = "7";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());
                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;

            case R.id.num8:
                if (digitCount < 4) {
                    keyValue = "8";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());
                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }

                break;

            case R.id.num9:
                if (digitCount < 4) {
                    keyValue = "9";
                    enteredPassword += keyValue;
                    setDotDrawable(gifView.getDrawable());

                    digitCount++;
                    onPasswordEntered(enteredPassword);
                }
                break;
            // Removes the last digit and clears its dot; with an empty entry nothing changes.
            case R.id.numErase:
                if (enteredPassword.length() > 0) {
                    enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
                    digitCount--;

                    // Each branch resets every dot from the new count onward; for example, erasing
                    // from 3 digits leaves 2, so the third and fourth dots go back to
                    // password_dot2.
                    if (digitCount == 0) {
                        firstDot.setBackgroundResource(R.drawable.password_dot2);
                        secondDot.setBackgroundResource(R.drawable.password_dot2);
                        thirdDot.setBackgroundResource(R.drawable.password_dot2);
                        fourthDot.setBackgroundResource(R.drawable.password_dot2);

                    }

                    if (digitCount == 1) {
                        secondDot.setBackgroundResource(R.drawable.password_dot2);
                        thirdDot.setBackgroundResource(R.drawable.password_dot2);
                        fourthDot.setBackgroundResource(R.drawable.password_dot2);

                    }

                    if (digitCount == 2) {
                        thirdDot.setBackgroundResource(R.drawable.password_dot2);
                        fourthDot.setBackgroundResource(R.drawable.password_dot2);

                    }

                    if (digitCount == 3) {
                        fourthDot.setBackgroundResource(R.drawable.password_dot2);
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Maps digitCount 0 to 3 onto the four dots in order; any other count leaves the dots
     * unchanged.
     */
    public void setDotDrawable(Drawable drawable) {
        if (digitCount == 0) {
            // The key's own drawable object becomes the dot's background, so the dot shows the
            // same emoji as the pressed key.
            firstDot.setBackground(drawable);
        } else if (digitCount == 1) {
            secondDot.setBackground(drawable);
        } else if (digitCount == 2) {
            thirdDot.setBackground(drawable);
        } else if (digitCount == 3) {
            fourthDot.setBackground(drawable);
        }

    }

    /**
     * Puts all four dots back to the empty password_dot2 look before a new four-digit entry
     * begins.
     */
    public void resetDots() {
        firstDot.setBackgroundResource(R.drawable.password_dot2);
        secondDot.setBackgroundResource(R.drawable.password_dot2);
        thirdDot.setBackgroundResource(R.drawable.password_dot2);
        fourthDot.setBackgroundResource(R.drawable.password_dot2);
    }


    /**
     * The check reads the field enteredPassword; the caller always passes that same string as
     * password.
     */
    public void onPasswordEntered(String password) {
        if (enteredPassword.length() == 4) {

            if (confirmStage == 0) {
                // First entry stage
                resetDots();
                // The first entry is kept, and the entry and count are cleared so that the confirm
                // digits start again at firstDot.
                firstPassword = password;
                passwordHint.setText("Confirm Password");
                confirmStage = 1;

                enteredPassword = "";
                digitCount = 0;


            } else {
                // Confirm stage
                if (firstPassword.equalsIgnoreCase(password)) {

                    // On a match the password is saved and the screen closes.
                    Toast.makeText(getApplicationContext(), "Password Set Successfully", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SET_PASSWORD", password);
                    // commit writes synchronously, so the value is stored before finish() is
                    // called.
                    editor.commit();
                    finish();
                } else {

                    // Reset everything for retry
                    confirmStage = 0;
                    // On a mismatch the flow goes back to the first stage, and the next four
                    // digits replace firstPassword.
                    resetDots();
                    enteredPassword = "";
                    digitCount = 0;
                    passwordHint.setText("Enter Password");
                    Toast.makeText(getApplicationContext(), "Please enter correct password", Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
