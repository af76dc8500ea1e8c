/*
 * Binds a list of TravelRequest objects to list rows and reuses inflated rows through a
 * RideViewHolder stored in each row's tag. Its behaviour depends on the parent fragment's
 * requestType. For "All", rows show a status and trip type, with the details area hidden. For
 * other types, rows get an expand button whose ExpandClickListener flips this adapter's
 * per-position expandedStates entry and calls expand or collapse. In that mode the action buttons
 * get the row's request as their tag and share one ActionItemsClickListener. Long presses on call
 * and message buttons show toasts that the two long-click listener classes read from this adapter.
 */
package com.dalrivel.sawaari.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivel.sawaari.R;
import com.dalrivel.sawaari.adapter.ActionItemsClickListener;
import com.dalrivel.sawaari.common.ImageLoader;
import com.dalrivel.sawaari.model.RideViewHolder;
import com.dalrivel.sawaari.model.TravelRequest;
import com.dalrivel.sawaari.util.AppUtils;
import com.dalrivel.sawaari.util.DebugLog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TravelRequestsAdapter extends ArrayAdapter {
    /**
     * One loader instance is shared by every row.
     */
    private final ImageLoader imageLoader = new ImageLoader();
    /**
     * This is the same list given to the superclass; getCount, getRequest and getView all read it.
     */
    private List<TravelRequest> requests;
    private LayoutInflater inflater;
    private ActionItemsClickListener actionClickListener;
    final AllTravelRequestsFragment parentFragment;
    private View.OnLongClickListener callLongClickListener = new CallLongClickListener(this);
    private View.OnLongClickListener messageLongClickListener = new MessageLongClickListener(this);
    /**
     * Package-private so that CallLongClickListener and MessageLongClickListener can show these
     * toasts, which are built once in the constructor.
     */
    Toast callToast;
    Toast messageToast;

    /**
     * Holds one entry per position, indexed like requests. It is sized once in the constructor, so
     * it covers exactly the positions the list had at that time.
     */
    List<Boolean> expandedStates;

    public TravelRequestsAdapter(AllTravelRequestsFragment fragment, Context context, int resource, List objects) {
        super(context, resource, objects);
        parentFragment = fragment;
        requests = (List<TravelRequest>) objects;
        // Every row starts expanded: with 3 requests the states are true, true, true.
        int size = requests.size();
        expandedStates = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            expandedStates.add(true);
        }

        inflater = LayoutInflater.from(context);
        // A single listener is shared by all the action buttons of every row; each button carries
        // its own request in its tag.
        actionClickListener = new ActionItemsClickListener(context,
                fragment, inflater,
                fragment.requestType, null);

        callToast = Toast.makeText(context, "Call", Toast.LENGTH_SHORT);
        messageToast = Toast.makeText(context, "Send Message", Toast.LENGTH_SHORT);
    }

    /**
     * Changes only the views; the caller keeps expandedStates in step.
     */
    void expand(RideViewHolder holder) {
        holder.detailsLayout.setVisibility(View.VISIBLE);
        holder.expandButton.setImageResource(R.drawable.arrow_expanded);
    }

    /**
     * Hides the details area and shows the collapsed arrow icon.
     */
    final void collapse(RideViewHolder holder) {
        holder.detailsLayout.setVisibility(View.GONE);
        holder.expandButton.setImageResource(R.drawable.arrow_collapsed);
    }

    /**
     * Reads the request that getView put in the details layout's tag, so this must run after that
     * tag is set. "Confirmed" shows only cancel. "Waiting" shows cancel, and also ignore and
     * confirm unless the request is flagged. Any other type leaves button visibility as it was and
     * only sets the tags.
     */
    private void updateActionButtons(RideViewHolder holder) {
        TravelRequest request = (TravelRequest) holder.detailsLayout.getTag();
        if (parentFragment.requestType.equalsIgnoreCase("Confirmed")) {
            DebugLog.info("AllTravelRequestsFragment", "on the confirmed tab");
            // show the cancel button only
            holder.ignoreButton.setVisibility(View.INVISIBLE);
            holder.confirmButton.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);

        } else if (parentFragment.requestType.equalsIgnoreCase("Waiting")) {
            DebugLog.info("AllTravelRequestsFragment", "on the waiting tab");
            // show the cancel button at least
            if (!request.flagged) {
                holder.ignoreButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setVisibility(View.VISIBLE);
            } else {
                holder.ignoreButton.setVisibility(View.INVISIBLE);
                holder.confirmButton.setVisibility(View.INVISIBLE);
            }
            holder.cancelButton.setVisibility(View.VISIBLE);
        }
        // Each button carries its request, so the shared click listener can tell which row's
        // request was acted on.
        holder.cancelButton.setTag(request);
        holder.callButton.setTag(request);
        holder.messageButton.setTag(request);
        holder.ignoreButton.setTag(request);
        holder.confirmButton.setTag(request);
    }

    public TravelRequest getRequest(int position) {
        return requests.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return requests != null ? requests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRequest(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list's order or contents
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        RideViewHolder holder;
        // A new row is inflated and all its views are looked up once. The holder is then stored in
        // the row's tag, so a recycled row skips every findViewById.
        if (null == row) {
            row = inflater.inflate(R.layout.my_reqs_list_item, null);
            holder = new RideViewHolder();
            holder.dateText = (TextView) row.findViewById(R.id.dateText);
            holder.timeText = (TextView) row.findViewById(R.id.timeText);
            holder.startAddressText = (TextView) row.findViewById(R.id.startAddressText);
            holder.endAddressText = (TextView) row.findViewById(R.id.endAddressText);
            holder.statusText = (TextView) row.findViewById(R.id.statusText);
            holder.chargeText = (TextView) row.findViewById(R.id.chargeText);
            holder.genderText = (TextView) row.findViewById(R.id.genderText);
            holder.expandButton = (ImageButton) row.findViewById(R.id.expandButton);
            holder.profileImage = (ImageView) row.findViewById(R.id.imageViewProfile);
            holder.tripTypeText = (TextView) row.findViewById(R.id.tripTypeText);
            holder.userNameText = (TextView) row.findViewById(R.id.userNameText);
            holder.ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
            holder.numRatingsText = (TextView) row.findViewById(R.id.numRatingsText);

            // set up the detail buttons
            holder.detailsLayout = (RelativeLayout) row.findViewById(R.id.action_items_layout);
            holder.ignoreButton = (Button) holder.detailsLayout.findViewById(R.id.ignoreButton);
            holder.confirmButton = (Button) holder.detailsLayout.findViewById(R.id.confirmButton);
            holder.cancelButton = (Button) holder.detailsLayout.findViewById(R.id.cancelButton);
            holder.callButton = (ImageButton) holder.detailsLayout.findViewById(R.id.callButton);
            holder.messageButton = (ImageButton) holder.detailsLayout.findViewById(R.id.messageButton);
            holder.messageInput = (EditText) holder.detailsLayout.findViewById(R.id.messageText);
            // The request button is hidden once when the row is created; recycled rows keep that
            // state.
            holder.detailsLayout.findViewById(R.id.requestButton).setVisibility(View.INVISIBLE);

            row.setTag(holder);
        } else {
            holder = (RideViewHolder) row.getTag();
        }

        TravelRequest request = requests.get(position);
        // first set the profile image to a default one
        String imageUrl = request.user.profileImageUrl;
        // Resets to the default avatar before the loader runs, so a recycled row starts from the
        // placeholder rather than the previous request's picture.
        holder.profileImage.setImageResource(R.drawable.avatar);
        imageLoader.displayImage(imageUrl, holder.profileImage);

        // the user details and the start and end addresses
        holder.userNameText.setText(request.user.getFullName());
        holder.ratingBar.setRating(request.user.rating);
        // For example, 12 ratings shows as "(12)".
        holder.numRatingsText.setText("(" + request.user.numRatings + ")");
        holder.startAddressText.setText(request.startAddress);
        holder.endAddressText.setText(request.endAddress);

        // TextUtils.isEmpty treats both null and "" as empty; in either case the message box is
        // removed from the layout.
        if (TextUtils.isEmpty(request.statusMessage)) {
            holder.messageInput.setVisibility(View.GONE);
        } else {
            holder.messageInput.setText(request.statusMessage);
            holder.messageInput.setVisibility(View.VISIBLE);
        }

        // The time and date formats follow the device's locale and clock settings.
        DateFormat formatter = android.text.format.DateFormat.getTimeFormat(parentFragment.getActivity());
        holder.timeText.setText(formatter.format(request.startTime));
        formatter = android.text.format.DateFormat.getDateFormat(parentFragment.getActivity());
        holder.dateText.setText(formatter.format(request.startTime));

        // The "All" tab is read-only: it shows status and trip type and has no expandable details.
        if (parentFragment.requestType.equalsIgnoreCase("All")) {
            // set the status
            AppUtils.applyStatusStyle(request, holder.statusText, parentFragment.getActivity());
            // set the request type
            if (request.requestType.equalsIgnoreCase("P")) {
                holder.tripTypeText.setText("Driver");
            } else {
                holder.tripTypeText.setText("Passenger");
            }
            // The details stay hidden here whatever expandedStates holds for this position.
            holder.expandButton.setVisibility(View.INVISIBLE);
            holder.detailsLayout.setVisibility(View.GONE);
        } else {
            holder.tripTypeText.setVisibility(View.INVISIBLE);
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.expandButton.setVisibility(View.VISIBLE);

            // setup the tag, which is later used for an expand listener
            holder.expandButton.setTag(holder);
            // A new listener is created on each bind, so the position it captures always matches
            // the row's current position, even after recycling.
            holder.expandButton.setOnClickListener(new ExpandClickListener(this, position));

            // updateActionButtons and the action buttons take their request from this tag.
            holder.detailsLayout.setTag(request);
            // Restores the saved expanded or collapsed state, so scrolling a row away and back
            // keeps its state.
            if (expandedStates.get(position)) {
                expand(holder);
            } else {
                collapse(holder);
            }
        }
        holder.chargeText.setText(AppUtils.getFareText(request));
        holder.genderText.setText(AppUtils.getGenderLabel(parentFragment.getActivity(), request.desiredGender));
        // Runs after the details tag has been set above, because it reads the request from that
        // tag.
        updateActionButtons(holder);

        // The same two listener instances serve every row.
        holder.callButton.setOnLongClickListener(callLongClickListener);
        holder.messageButton.setOnLongClickListener(messageLongClickListener);
        // make sure that we really have the buttons
        if (holder.cancelButton != null) {
            holder.cancelButton.setOnClickListener(actionClickListener);
            holder.callButton.setOnClickListener(actionClickListener);
            holder.messageButton.setOnClickListener(actionClickListener);
            holder.ignoreButton.setOnClickListener(actionClickListener);
            holder.confirmButton.setOnClickListener(actionClickListener);
        }
        return row;
    }
}
