/*
 * Shows the signed-in user's uploaded photos in a two-column grid. It reads albums/<uid> once,
 * turns each child into an Album carrying its push key, adds it to the list the adapter was built
 * with, and then refreshes the adapter, with a progress dialog covering the wait.
 */
package renlelor.bluejack16_2.edu.renlelor.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import renlelor.bluejack16_2.edu.renlelor.Adapters.ListViewPhotoAdapter;
import renlelor.bluejack16_2.edu.renlelor.Models.Album;
import renlelor.bluejack16_2.edu.renlelor.R;

import java.util.ArrayList;

public class ViewAlbumFragment extends Fragment{

    private DatabaseReference databaseAlbum;
    private FirebaseAuth firebaseAuth;
    private ArrayList<Album> albums;
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_view_album, container, false);
        firebaseAuth  = FirebaseAuth.getInstance();
        albums = new ArrayList<Album>();
        pd = new ProgressDialog(getContext());
        pd.setMessage("Downloading....");
        RecyclerView recyclerViewAlbum = (RecyclerView) view.findViewById(R.id.card_recycler_view);
        recyclerViewAlbum.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewAlbum.setLayoutManager(layoutManager);
        // The adapter is given the albums list itself, so rows the listener adds appear once
        // notifyDataSetChanged runs.
        final ListViewPhotoAdapter photoAdapter = new ListViewPhotoAdapter(getContext(), albums);
        recyclerViewAlbum.setAdapter(photoAdapter);

        // Shown before the request and dismissed in both callbacks, so it does not stay up after
        // either a load or a failure.
        pd.show();
        databaseAlbum = FirebaseDatabase.getInstance().getReference("albums").child(firebaseAuth.getCurrentUser().getUid());
        // A single read, so photos uploaded later appear only when this view is created again.
        databaseAlbum.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty node has no children, so the grid stays empty and the dialog is still
                // dismissed.
                for(DataSnapshot dataSnap : dataSnapshot.getChildren()){
                    Album a = dataSnap.getValue(Album.class);
                    // Gives each Album the push key of its node under albums/<uid>, the key
                    // InsertAlbumFragment created with push().
                    a.setKey(dataSnap.getKey());
                    albums.add(a);
                }
                photoAdapter.notifyDataSetChanged();
                pd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                pd.dismiss();
                Toast.makeText(getContext(), "Failed to load album", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }


}
