/*
 * Lets the user pick a resolution, a quality level and a video codec through three radio groups.
 * On open, each group gets back its last saved position, and changes are saved as they happen.
 * Each choice is written twice: the child index goes under Saved_Index, Saved_Index1 or
 * Saved_Index2 in MY_SHARED_PREF, which drives the restore, and the same index goes under
 * resolution, fps or codec in the codecshtuff store. The Pro flag read in onCreate gates the
 * resolution and quality groups, whose choices are saved only with it; the codec group is saved
 * whatever the flag.
 */
package com.tallelio.remotedesktoplib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.b.a.a.k;

public class PrefActivityKinoVR extends AppCompatActivity {

    /**
     * Store named codecshtuff that receives the resolution, fps and codec indexes; opened once in
     * onCreate and reused by all three listeners.
     */
    SharedPreferences prefs;

    RadioGroup resolutionGroup;
    RadioGroup qualityGroup;
    RadioGroup codecGroup;

    RadioButton resolution1Button;
    RadioButton resolution2Button;
    RadioButton fps1Button;
    RadioButton fps2Button;
    RadioButton codec1Button;
    RadioButton codec2Button;

    /**
     * Copy of the taysi flag from myPrefs, read once in onCreate, so a change made while this
     * screen is open is not seen until the screen is created again.
     */
    private boolean isProUnlocked;

    /**
     * The single button's listener is empty, so tapping it only dismisses the dialog; the callers
     * revert the selection before showing it.
     */
    public final void showProRequiredDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Get KinoVR Pro")
                .setMessage("To change this setting you need KinoVR Pro.")
                .setPositiveButton("GOT IT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.ic_shop_black_24dp)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref_kino_vr);

        isProUnlocked= getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("taysi", false);

        prefs = getSharedPreferences("codecshtuff", Context.MODE_PRIVATE);

        resolution1Button = (RadioButton) findViewById(R.id.radioButtonres1);
        resolution2Button = (RadioButton) findViewById(R.id.radioButtonres2);
        fps1Button = (RadioButton) findViewById(R.id.radioButtonfps1);
        fps2Button = (RadioButton) findViewById(R.id.radioButtonfps2);
        codec1Button = (RadioButton) findViewById(R.id.radioButtondc1);
        codec2Button = (RadioButton) findViewById(R.id.radioButtondc2);

        resolutionGroup = (RadioGroup) findViewById(R.id.rg_Resolution);
        qualityGroup = (RadioGroup) findViewById(R.id.rg_Quality);
        codecGroup = (RadioGroup) findViewById(R.id.rg_Codec);


        // Restores each group from MY_SHARED_PREF, where a missing key gives 0, the first child.
        // Each stored index has to name an existing RadioButton child of its group, because the
        // getChildAt result is cast and used directly.
        SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);

        int checkedResolutionGroupIndex = pref.getInt("Saved_Index", 0);
        int checkedQualityGroupIndex = pref.getInt("Saved_Index1", 0);
        int checkedCodecGroupIndex = pref.getInt("Saved_Index2", 0);

        RadioButton indexResolution = (RadioButton) resolutionGroup.getChildAt(checkedResolutionGroupIndex);
        RadioButton indexQuality = (RadioButton) qualityGroup.getChildAt(checkedQualityGroupIndex);
        RadioButton indexCodec = (RadioButton) codecGroup.getChildAt(checkedCodecGroupIndex);

        indexResolution.setChecked(true);
        indexQuality.setChecked(true);
        indexCodec.setChecked(true);


        // The listeners are attached only after the restored buttons are checked, so restoring
        // does not run them and does not rewrite the saved values.
        resolutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) { // Find which radio button is selected
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                int index = group.indexOfChild(checkedButton);

                // Without Pro the second button is blocked, and with Pro the third. Example: a Pro
                // user taps the third resolution button (index 2); check() moves to
                // radioButtonres1, which re-enters this listener with that button's index and,
                // since Pro is set, saves it; only then does the dialog show.
                if ((isProUnlocked == false && index == 1) || (isProUnlocked == true && index == 2)) {
                    group.check(R.id.radioButtonres1);
                    showProRequiredDialog();
                    // the reverted selection has already been handled by the nested callback
                    return;
                }

                CharSequence text = checkedButton.getText();

                text.toString();
                // Nothing is persisted without Pro, so the next opening restores whatever index
                // was saved earlier, or 0 if none was.
                if(isProUnlocked == true) {
                    //code that saves the index goes here
                    SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("Saved_Index", index);
                    editor.commit();

                    SharedPreferences.Editor prefEditor = prefs.edit();
                    prefEditor.putInt("resolution", index);
                    prefEditor.commit();
                }

            }
        });

        qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) { // Find which radio button is selected
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                int index = group.indexOfChild(checkedButton);
                CharSequence text = checkedButton.getText();

                // Same gate as the resolution group, reverting to radioButtonfps1; the keys saved
                // from this group are Saved_Index1 and fps.
                if ((isProUnlocked == false && index == 1) || (isProUnlocked == true && index == 2)) {
                    group.check(R.id.radioButtonfps1);
                    showProRequiredDialog();
                    // the reverted selection has already been handled by the nested callback
                    return;
                }

                text.toString();

                if(isProUnlocked == true) {
                    //code that saves the index goes here
                    SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("Saved_Index1", index);
                    editor.commit();

                    SharedPreferences.Editor prefEditor = prefs.edit();
                    prefEditor.putInt("fps", index);
                    prefEditor.commit();
                }
            }
        });

        codecGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) { // Find which radio button is selected
                RadioButton checkedButton = (RadioButton) group.findViewById(checkedId);
                int index = group.indexOfChild(checkedButton);
                CharSequence text = checkedButton.getText();

                // Index 0 is labelled Software Codec and every other index Hardware Codec; that
                // label, the Video Codec text and the index as a string go into a k built here and
                // passed to a_2.c().a before anything is saved.
                if (index == 0) {
                    com.b.a.a.a_2.c().a(new k()
                            .b("Software Codec")
                            .c("Video Codec")
                            .a(String.valueOf(index)));


                } else {
                    com.b.a.a.a_2.c().a(new k()
                            .b("Hardware Codec")
                            .c("Video Codec")
                            .a(String.valueOf(index)));
                }

                //code that saves the index goes here
                SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                // The codec group has no Pro check, so every codec change is written, to
                // Saved_Index2 here and to codec in codecshtuff below.
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("Saved_Index2", index);
                editor.commit();

                text.toString();

                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putInt("codec", index);
                prefEditor.commit();
            }
        });
    }
}
