/*
 * Gives the view model one entry point to the app_names data. The constructor gets the shared
 * database, keeps its AppDao and asks it once for the live list of all rows. Each write is wrapped
 * in its own AsyncTask so that the DAO, which asserts it is off the main thread, runs on a
 * background thread. The public methods therefore return at once, and the write completes later.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class AppRepository {
    private LiveData<List<AppDbModel>> allNames;

    public AppDao dao;

    public AppRepository(Application application) {

        Techn_AppDatabase db = Techn_AppDatabase.getInstance(application);
        dao = db.appDao();
        // getAll is called once and its LiveData cached, so every observer shares the same query
        // that Room re-runs on each table change.
        allNames = dao.getAll();
    }

    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<AppDbModel>> getAllNames() {
        return allNames;
    }

    public void insert(AppDbModel model) {
        InsertTask st = new InsertTask(dao);
        // execute uses AsyncTask's default executor, which runs tasks one at a time in submission
        // order. An insert followed by an update of the same name therefore applies in that order.
        st.execute(model);
    }

    public void deleteByName(String name){
        DeleteTask dt = new DeleteTask(dao, name);
        dt.execute();
    }

    public void updateBg(String name, int value){
        UpdateBgTask ub = new UpdateBgTask(dao, name, value);
        ub.execute();
    }

    public void updateBorder(String name, int value){
        UpdateBorderTask ub = new UpdateBorderTask(dao, name, value);
        ub.execute();
    }

    private static class InsertTask extends AsyncTask <AppDbModel, Void, Void> {
        private AppDao dao;

        InsertTask(AppDao mDao){
            dao = mDao;
        }
        @Override
        protected Void doInBackground(AppDbModel... dbModels) {
            // Only the first model passed to execute is inserted, and insert passes exactly one.
            dao.insert(dbModels[0]);
            return null;
        }
    }
    /**
     * The name travels through the constructor, so execute is called with no arguments and the
     * varargs parameter stays unused.
     */
    private static class DeleteTask extends AsyncTask <AppDbModel, Void, Void>{
        private AppDao dao;
        String name;

        DeleteTask(AppDao mdao, String name){
            dao = mdao;
            this.name = name;
        }
        @Override
        protected Void doInBackground(AppDbModel... models) {
            dao.deleteByName(name);
            return null;
        }
    }
    private static class UpdateBgTask extends AsyncTask <AppDbModel, Void, Void>{
        private AppDao dao;
        String name;
        int value;

        UpdateBgTask(AppDao mdao, String name, int value){
            dao = mdao;
            this.name = name;
            this.value = value;
        }
        @Override
        protected Void doInBackground(AppDbModel... models) {
            dao.updateBg(name, value);
            return null;
        }
    }

    private static class UpdateBorderTask extends AsyncTask <AppDbModel, Void, Void>{
        private AppDao dao;
        String name;
        int value;

        UpdateBorderTask(AppDao mdao, String name, int value){
            dao = mdao;
            this.name = name;
            this.value = value;
        }
        @Override
        protected Void doInBackground(AppDbModel... models) {
            dao.updateBorder(name, value);
            return null;
        }
    }
}
