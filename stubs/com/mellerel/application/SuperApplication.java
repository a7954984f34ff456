// Stand-in for the platform SDK's SuperApplication: the Application the game extends.
package com.mellerel.application;

import android.app.Application;

public class SuperApplication extends Application {
}
