/*
 * Exposes the repository's live list and write operations to UI code. As an AndroidViewModel it
 * survives configuration changes, so the repository and its LiveData are created once per view
 * model.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class AppViewModel extends AndroidViewModel {
    private AppRepository repository;

    private LiveData<List<AppDbModel>> allNames;

    public AppViewModel (Application application) {
        super(application);
        repository = new AppRepository(application);
        // getAllNames returns this same LiveData instance on every call, so observers that
        // re-attach keep receiving updates.
        allNames = repository.getAllNames();
    }



    public LiveData<List<AppDbModel>> getAllNames() { return allNames; }


    public void insert(AppDbModel model) { repository.insert(model); }

    public void deleteByName(String name){repository.deleteByName(name);}

    public void updateBg(String name, int value){repository.updateBg(name, value);}

    public void updateBorder(String name, int value){repository.updateBorder(name, value);}
}
