package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The picker's gallery page: the device's albums first, then the photos of the tapped album.
 */
public class GalleryPickerFragment extends Fragment implements AlbumClickListener {

    public RecyclerView galleryList;
    public FolderAdapter folderAdapter;
    /**
     * Made with the view and kept while the page lives, so the selection marks outlive album
     * changes.
     */
    public PhotoAdapter photoAdapter;

    public GalleryPickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        galleryList = (RecyclerView) rootView.findViewById(R.id.rv_gallery);
        galleryList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        galleryList.addItemDecoration(new GridSpacingDecoration(3, ((SelectPicActivity) getActivity()).dpToPx(getActivity(), 4), true));

        // Both adapters take the inflater and Glide context from the attached activity.
        folderAdapter = new FolderAdapter(this, this);
        photoAdapter = new PhotoAdapter((SelectPicActivity) getActivity());
        loadImages();
        return rootView;
    }

    /**
     * Reads every image row (id, path, name, album) and shows one folder per album, in the order
     * the albums first appear.
     */
    public void loadImages() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        LinkedHashMap<String, PicFolder> folders = new LinkedHashMap<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album = cursor.getString(3);
                PicFolder folder = folders.get(album);
                if (folder == null) {
                    folder = new PicFolder(album);
                    folders.put(album, folder);
                }
                folder.getPics().add(new SelectPic(cursor.getLong(0), cursor.getString(1), cursor.getString(2), false));
            }
            cursor.close();
        }
        folderAdapter.setFolders(new ArrayList<>(folders.values()));
        galleryList.setAdapter(folderAdapter);
    }

    @Override
    public void onAlbumClick(PicFolder folder) {
        // 1 makes back return to the albums instead of leaving the screen.
        SelectPicActivity.pickMode = 1;
        photoAdapter.setPics(folder.getPics());
        galleryList.setAdapter(photoAdapter);
    }
}
