/*
 * Bottom sheet that lets the user pick one of three orientation choices and saves the choice as a
 * preference. The constructor reads the saved value, finds its position in orientationValues,
 * labels the three rows from orientationEntries and colours the matching row. Each row tap
 * recolours the rows and updates selectedOrientation. The confirm tap writes the value at that
 * position back under orientation_key, but only when it differs from the value the dialog opened
 * with, and then closes the sheet.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.utils.AppUtils;
import app.utils.PreferenceUtils;

public class OrientationDialog extends BottomSheetDialog implements View.OnClickListener{

    public Context context;

    public LinearLayout adaptiveLayout, landscapeLayout, portraitLayout;
    public TextView adaptiveText, landscapeText, portraitText;
    public ImageView adaptiveIcon, landscapeIcon, portraitIcon;
    public ImageView confirmButton;

    /**
     * Position in orientationValues when the dialog opened; confirm compares against it to skip an
     * unchanged write.
     */
    public int initialOrientation;
    /**
     * Position of the choice that confirm saves; each row tap sets it to 0, 1 or 2.
     */
    public int selectedOrientation;

    public OrientationDialog(Context context, LayoutInflater inflater) {
        super(context);

        View dialogView = inflater.inflate(R.layout.dailog_orientation, null, false);
        setContentView(dialogView);

        this.context = context;

        adaptiveLayout = dialogView.findViewById(R.id.adaptive);
        landscapeLayout = dialogView.findViewById(R.id.lanscape);
        portraitLayout = dialogView.findViewById(R.id.potrait);
        confirmButton = dialogView.findViewById(R.id.confirm_iv);

        adaptiveLayout.setOnClickListener(this);
        landscapeLayout.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        adaptiveText = dialogView.findViewById(R.id.txt_adaptive);
        landscapeText = dialogView.findViewById(R.id.txt_lanscape);
        portraitText = dialogView.findViewById(R.id.txt_potrait);

        adaptiveIcon = dialogView.findViewById(R.id.iv_adaptive);
        landscapeIcon = dialogView.findViewById(R.id.iv_lanscap);
        portraitIcon = dialogView.findViewById(R.id.iv_potrait);

        // Set the Orientation Text
        Resources resources = context.getResources();

        String[] orientationOption = resources.getStringArray(R.array.orientationEntries);

        // Maps the stored string, which defaults to "auto", to its position in orientationValues.
        // The entries array and the values array are paired by that same position.
        int orientationIndex = AppUtils.indexOf(
                context.getResources().getStringArray(R.array.orientationValues),
                PreferenceUtils.getString(context, context.getString(R.string.orientation_key), "auto")
        );

        selectedOrientation = orientationIndex;
        initialOrientation = orientationIndex;

        // The rows are filled from fixed positions 0, 1 and 2, so orientationEntries needs at
        // least three items in that order.
        adaptiveText.setText(orientationOption[0]);
        landscapeText.setText(orientationOption[1]);
        portraitText.setText(orientationOption[2]);

        TextView selectedText = null;
        ImageView selectedIcon = null;

        // Only positions 0 to 2 pick a row. Any other result leaves selectedIcon null, so no row
        // is highlighted.
        switch (orientationIndex) {
            case 0: {
                selectedText = adaptiveText;
                selectedIcon = adaptiveIcon;
                break;
            }
            case 1: {
                selectedText = landscapeText;
                selectedIcon = landscapeIcon;
                break;
            }
            case 2: {
                selectedText = portraitText;
                selectedIcon = portraitIcon;
                break;
            }
        }

        if (selectedIcon != null) {
            highlight(selectedText, selectedIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row tap highlights that row and unhighlights the other two, so exactly one row
        // stays coloured afterwards.
        switch (v.getId()) {
            case R.id.adaptive:
                highlight(adaptiveText, adaptiveIcon);
                unhighlight(landscapeText, landscapeIcon);
                unhighlight(portraitText, portraitIcon);
                selectedOrientation = 0;
                break;
            case R.id.lanscape:
                unhighlight(adaptiveText, adaptiveIcon);
                highlight(landscapeText, landscapeIcon);
                unhighlight(portraitText, portraitIcon);
                selectedOrientation = 1;
                break;
            case R.id.potrait:
                unhighlight(adaptiveText, adaptiveIcon);
                unhighlight(landscapeText, landscapeIcon);
                highlight(portraitText, portraitIcon);
                selectedOrientation = 2;
                break;
            case R.id.confirm_iv:
                // Skips the write when the choice is unchanged; for example, opening on 1 and
                // tapping 2 then 1 saves nothing. The chosen position indexes orientationValues
                // directly.
                if (selectedOrientation != initialOrientation) {
                    String orientationString = context.getResources().getStringArray(R.array.orientationValues)[selectedOrientation];
                    PreferenceUtils.putString(context, context.getString(R.string.orientation_key), orientationString);
                }

                this.dismiss();
                break;
        }
    }

    /**
     * Colours both the label and the icon with color_ff5837; unhighlight resets both to black.
     */
    public final void highlight(TextView text, ImageView icon) {
        text.setTextColor(context.getResources().getColor(R.color.color_ff5837));
        icon.setColorFilter(context.getResources().getColor(R.color.color_ff5837));
    }

    public final void unhighlight(TextView text, ImageView icon) {
        text.setTextColor(context.getResources().getColor(R.color.black));
        icon.setColorFilter(context.getResources().getColor(R.color.black));
    }
}
