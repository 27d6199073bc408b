/*
 * Inflates a dialog with yes, no and later buttons and forwards the chosen one to the host
 * activity through onDialogRatingSelected. The background layout and the three buttons all share
 * this fragment as their click listener. Each click is turned into an index before it is sent, and
 * nothing is stored in the fragment.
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

public class DialogRaitingFragment extends Fragment implements View.OnClickListener
{

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_dialog_raiting, container, false);
        PercentRelativeLayout dialogLayout = rootView.findViewById(R.id.dialogLayout);
        // A tap on the background also lands in onClick and is reported as -1, because
        // translateIdToIndex matches no case for it.
        dialogLayout.setOnClickListener(this);

        ImageButton imageViewNO = rootView.findViewById(R.id.textViewNO);
        ImageButton imageViewYES = rootView.findViewById(R.id.textViewYES);
        ImageButton imageViewLATER = rootView.findViewById(R.id.textViewLATER);
    

        imageViewNO.setOnClickListener(this);
        imageViewYES.setOnClickListener(this);
        imageViewLATER.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onClick(View view)
    {
        int buttonIndex = translateIdToIndex(view.getId());
        // The host activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogRatingSelected(buttonIndex);

    }

    /**
     * YES maps to 1, NO to 2 and LATER to 3, which is not the order DialogFragment uses, where YES
     * is 2 and NO is 1. Unlike that mapping, this one changes no shared state.
     */
    int translateIdToIndex(int id)
    {
        int index = -1;
        switch (id)
        {

            case R.id.textViewYES:
                index = 1;
                break;
            case R.id.textViewNO:
                index = 2;
                break;
            case R.id.textViewLATER:
                index = 3;
                break;
            default:
                break;
        }
        return index;
    }

}
