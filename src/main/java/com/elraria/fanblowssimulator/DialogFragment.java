/*
 * Inflates a three-button dialog and reports which button was pressed to the host activity as a
 * small integer. Every click goes through onClick, including a click on the background layout.
 * onClick turns the view id into an index with translateIdToIndex and passes it to
 * onDialogSelected, so the host activity must implement OnSelectedButtonListener.
 */
package com.elraria.fanblowssimulator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class DialogFragment extends Fragment implements View.OnClickListener
{
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);
        PercentRelativeLayout dialogLayout = rootView.findViewById(R.id.dialogLayout);
        // The background layout shares this listener, so a tap outside the three buttons also
        // reaches onClick and is reported as -1.
        dialogLayout.setOnClickListener(this);

        ImageButton imageViewNO = rootView.findViewById(R.id.textViewNO);
        ImageButton imageViewYES = rootView.findViewById(R.id.textViewYES);
        ImageButton textViewYES_COURSE = rootView.findViewById(R.id.textViewYES_COURSE);
        imageViewNO.setOnClickListener(this);
        imageViewYES.setOnClickListener(this);
        textViewYES_COURSE.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onClick(View view)
    {
        int buttonIndex = translateIdToIndex(view.getId());
        // Throws ClassCastException if the host activity does not implement
        // OnSelectedButtonListener.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogSelected(buttonIndex);

    }

    int translateIdToIndex(int id)
    {
        // Stays -1 for any id not listed below, such as the background layout.
        int index = -1;
        switch (id)
        {

            case R.id.textViewYES:
                index = 2;
                break;
            case R.id.textViewNO:
                // Clearing this flag re-arms the speed gate in GameFragment.onProgressChanged,
                // which only fires while ads is false.
                MainActivity.ads = false;
                index = 1;
                break;
            case R.id.textViewYES_COURSE:
                index = 3;
                break;
            default:
                break;
        }
        return index;
    }

}
