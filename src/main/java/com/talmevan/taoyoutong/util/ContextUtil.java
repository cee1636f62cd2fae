/*
 * Application subclass: onCreate keeps the application context for static access and starts the
 * image loader with its default configuration. Static fields carry a selected salesman id, goods,
 * a book and a salesman list from one screen to the next. These live only in process memory, so a
 * new process sees 0, null and an empty list. Each getter returns whatever its setter last stored.
 * getContext returns null until onCreate has run.
 */
package com.talmevan.taoyoutong.util;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmevan.taoyoutong.model.DistributorBook;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.Salesman;

import java.util.List;

/**
 * The application: sets up the image loader and holds the objects screens hand over to each other.
 */
public class ContextUtil extends Application {

    private static Context context;

    private static long selesmanid;
    private static Goods goods;
    private static DistributorBook book;
    /**
     * setAllSalesman replaces the list reference itself, so after it runs the getter returns
     * exactly what was passed in, null included.
     */
    private static List<Salesman> allSalesman = new java.util.ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    /** Push-service start-up; no push SDK is in this build, so there is nothing to start. */
    public static void mobpushinit() {
    }

    public static long getSelesmanid() {
        return selesmanid;
    }

    public static void setSelesmanid(long id) {
        selesmanid = id;
    }

    public static Goods getGoods() {
        return goods;
    }

    public static void setGoods(Goods g) {
        goods = g;
    }

    public static DistributorBook getBook() {
        return book;
    }

    public static void setBook(DistributorBook b) {
        book = b;
    }

    public static List<Salesman> getAllSalesman() {
        return allSalesman;
    }

    public static void setAllSalesman(List<Salesman> list) {
        allSalesman = list;
    }
}
