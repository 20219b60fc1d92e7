/*
 * Shows a player's ability ratings as a vertical list fetched from a web service. onCreateView
 * reads the player id from the arguments, empties the item list and starts an asynchronous Ion
 * request, then returns the view before any data exists. The callback checks that the fragment is
 * still attached and that the JSON reply is well formed and not an error. It then appends one
 * PItem per non-null attribute in a fixed order and only after that binds a new layout manager and
 * PlayerItemsAdapter to the recycler view. Five of the attributes are also parsed into float
 * fields; a parse or missing-resource failure is printed and leaves the list unbound.
 */
package com.pelsaren.varzesh11v2.ui.teams.players;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerAbilitiesFragment extends Fragment {

    /**
     * Kept as a field so the network callback, which runs after onCreateView has returned, can
     * still find the recycler view.
     */
    private View rootView;
    private RecyclerView rv_playerItems;
    private PlayerItemsAdapter adapter_player_items;

    /**
     * Read from the "players_id" argument and appended as the id query parameter of the request
     * URL; 0 if the argument was never set.
     */
    private int selectedPlayerId;

    /**
     * Emptied before each view's request and filled by its answer; the adapter receives this same
     * list instance.
     */
    private List<PItem> pItemList = new ArrayList<>();

    /**
     * Each starts at 0 and changes only when its source attribute arrives non-null: pShoot from
     * ShotPower, pPass from LongPassing, pPace from Agility, pDribble from Dribbling, pPhysical
     * from Strength.
     */
    private float pShoot = 0;
    private float pPass = 0;
    private float pPace = 0;
    private float pDribble = 0;
    private float pPhysical = 0;
    private float pDefend = 0;




    /**
     * The framework recreates fragments through a public no-argument constructor, so the player id
     * must travel in the arguments bundle set by newInstance rather than through a constructor
     * parameter.
     */
    public PlayerAbilitiesFragment() {
        //required empty constructor:)
    }

    /**
     * The key "players_id" must match the key read in onCreateView; the bundle survives
     * recreation, so the id is available again after a configuration change.
     */
    public static Fragment newInstance(int player_id) {
        PlayerAbilitiesFragment playerAbilitiesFragment = new PlayerAbilitiesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("players_id", player_id);


        playerAbilitiesFragment.setArguments(bundle);
        return playerAbilitiesFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_player_abilities, container, false);


        rootView.findViewById(R.id.rv_player_items);

        //getting player_id from the arguments
        selectedPlayerId = getArguments().getInt("players_id");


        //getting player items in here
        pItemList.clear();
        // Returns at once; the list is filled and the adapter attached only later, in the request
        // callback.
        getPlayerItemsForRV();


        return rootView;
    }

    private void getPlayerItemsForRV() {
        // The callback receives either a non-null Exception or the parsed JsonObject, and
        // everything it does depends on the fragment still being attached.
        Ion.with(getActivity())
                .load("http://api.playerstats.example/player/get/?id=" + selectedPlayerId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Once the fragment is detached, getActivity() no longer gives a usable
                        // activity for resources or the layout manager, so a late reply is
                        // dropped.
                        if (!isAdded()) return;
                        try {
                            if (e == null) {
                                // All three keys are required; if any is missing nothing is added
                                // and no adapter is set, so the list stays empty.
                                if (result.has("Status") && result.has("Message") && result.has("Data")) {
                                    // The comparison ignores case, so "Error" or "ERROR" also skip
                                    // filling the list.
                                    if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {

                                        // Used for the localized label of every item; a missing
                                        // string throws Resources.NotFoundException, caught at the
                                        // end.
                                        Resources resource = getActivity().getResources();

                                        String _Status_ = result.get("Status").getAsString();
                                        String _Message_ = result.get("Message").getAsString();
                                        // Every attribute below follows one pattern: a JSON null
                                        // is skipped, otherwise its string form becomes a PItem
                                        // with a localized label, so the list order is the order
                                        // of these checks, not the order of the JSON fields.
                                        JsonObject _Data_ = result.get("Data").getAsJsonObject();

                                        //inserting data into items list
                                        if (!_Data_.get("Finishing").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Finishing), _Data_.get("Finishing").getAsString()));

                                        if (!_Data_.get("HeadingAccuracy").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_HeadingAccuracy), _Data_.get("HeadingAccuracy").getAsString()));

                                        if (!_Data_.get("ShortPassing").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_ShortPassing), _Data_.get("ShortPassing").getAsString()));

                                        if (!_Data_.get("Volleys").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Volleys), _Data_.get("Volleys").getAsString()));

                                        // ShotPower is both shown and parsed into pShoot.
                                        if (!_Data_.get("ShotPower").isJsonNull()) {
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_ShotPower), _Data_.get("ShotPower").getAsString()));
                                            // Float.valueOf turns "85" into 85.0f; a value that is
                                            // not a number throws NumberFormatException. That ends
                                            // the callback with the remaining attributes unadded
                                            // and no adapter attached.
                                            pShoot = Float.valueOf(_Data_.get("ShotPower").getAsString());
                                        }

                                        if (!_Data_.get("Jumping").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Jumping), _Data_.get("Jumping").getAsString()));

                                        if (!_Data_.get("Stamina").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Stamina), _Data_.get("Stamina").getAsString()));

                                        if (!_Data_.get("Strength").isJsonNull()) {
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Strength), _Data_.get("Strength").getAsString()));
                                            // Strength feeds pPhysical the same way ShotPower
                                            // feeds pShoot.
                                            pPhysical = Float.valueOf(_Data_.get("Strength").getAsString());
                                        }

                                        if (!_Data_.get("LongShots").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_LongShots), _Data_.get("LongShots").getAsString()));

                                        if (!_Data_.get("Aggression").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Aggression), _Data_.get("Aggression").getAsString()));

                                        if (!_Data_.get("Interceptions").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Interceptions), _Data_.get("Interceptions").getAsString()));

                                        if (!_Data_.get("Positioning").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Positioning), _Data_.get("Positioning").getAsString()));

                                        if (!_Data_.get("Vision").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Vision), _Data_.get("Vision").getAsString()));

                                        if (!_Data_.get("Penalties").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Penalties), _Data_.get("Penalties").getAsString()));

                                        if (!_Data_.get("Marking").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Marking), _Data_.get("Marking").getAsString()));

                                        if (!_Data_.get("StandingTackle").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_StandingTackle), _Data_.get("StandingTackle").getAsString()));

                                        if (!_Data_.get("SlidingTackle").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_SlidingTackle), _Data_.get("SlidingTackle").getAsString()));

                                        if (!_Data_.get("Dribbling").isJsonNull()) {
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Dribbling), _Data_.get("Dribbling").getAsString()));
                                            // Dribbling feeds pDribble.
                                            pDribble = Float.valueOf(_Data_.get("Dribbling").getAsString());
                                        }

                                        if (!_Data_.get("Curve").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Curve), _Data_.get("Curve").getAsString()));

                                        if (!_Data_.get("FreeKickAccuracy").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_FreeKickAccuracy), _Data_.get("FreeKickAccuracy").getAsString()));

                                        if (!_Data_.get("LongPassing").isJsonNull()) {
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_LongPassing), _Data_.get("LongPassing").getAsString()));
                                            // LongPassing feeds pPass.
                                            pPass = Float.valueOf(_Data_.get("LongPassing").getAsString());
                                        }

                                        if (!_Data_.get("BallControl").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_BallControl), _Data_.get("BallControl").getAsString()));

                                        if (!_Data_.get("Acceleration").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Acceleration), _Data_.get("Acceleration").getAsString()));

                                        if (!_Data_.get("SprintSpeed").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_SprintSpeed), _Data_.get("SprintSpeed").getAsString()));

                                        if (!_Data_.get("Agility").isJsonNull()) {
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Agility), _Data_.get("Agility").getAsString()));
                                            // Agility feeds pPace.
                                            pPace = Float.valueOf(_Data_.get("Agility").getAsString());
                                        }

                                        if (!_Data_.get("Reactions").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Reactions), _Data_.get("Reactions").getAsString()));

                                        if (!_Data_.get("Balance").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Balance), _Data_.get("Balance").getAsString()));

                                        // The five goalkeeper attributes are listed for every
                                        // player; each appears only when the reply gives it a
                                        // non-null value.
                                        if (!_Data_.get("GKDiving").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_GKDiving), _Data_.get("GKDiving").getAsString()));

                                        if (!_Data_.get("GKHandling").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_GKHandling), _Data_.get("GKHandling").getAsString()));

                                        if (!_Data_.get("GKKicking").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_GKKicking), _Data_.get("GKKicking").getAsString()));

                                        if (!_Data_.get("GKPositioning").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_GKPositioning), _Data_.get("GKPositioning").getAsString()));

                                        if (!_Data_.get("GKReflexes").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_GKReflexes), _Data_.get("GKReflexes").getAsString()));

                                        // These last five entries are displayed as raw strings and
                                        // never parsed, so a non-numeric value cannot trigger the
                                        // number catch.
                                        if (!_Data_.get("Potential").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_Potential), _Data_.get("Potential").getAsString()));

                                        if (!_Data_.get("WeakFoot").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_WeakFoot), _Data_.get("WeakFoot").getAsString()));

                                        if (!_Data_.get("SkillMoves").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_SkillMoves), _Data_.get("SkillMoves").getAsString()));

                                        if (!_Data_.get("AttackingWork").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_AttackingWork), _Data_.get("AttackingWork").getAsString()));

                                        if (!_Data_.get("DefensiveWork").isJsonNull())
                                            pItemList.add(new PItem(resource.getString(R.string.player_items_DefensiveWork), _Data_.get("DefensiveWork").getAsString()));


                                        //fill recycler view
                                        //récupérer l'objet vue du recyclerview définie dans le format xml du fragment
                                        rv_playerItems = (RecyclerView) rootView.findViewById(R.id.rv_player_items);
                                        // Vertical and not reversed, so items appear top to bottom
                                        // in the order they were added above.
                                        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        rv_playerItems.setLayoutManager(llm);
                                        // Initialisation du adapter
                                        adapter_player_items = new PlayerItemsAdapter(rv_playerItems, pItemList, getActivity());
                                        rv_playerItems.setAdapter(adapter_player_items);

                                    }
                                }
                            }

                        } catch (Resources.NotFoundException notfound_e) {
                            // Only printed: items added before the failure stay in the list, but
                            // the adapter is never attached, so nothing is shown.
                            notfound_e.printStackTrace();
                        } catch (NumberFormatException number_e) {
                            // Same outcome for an attribute value that Float.valueOf cannot parse.
                            number_e.printStackTrace();
                        }

                    }


                });
    }


}
