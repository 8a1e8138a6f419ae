/*
 * Holds a DataStateHolder and passes a data-state listener through to it.
 */
package app.daily;

public class DailyModel {
    com.elvador.ui.splash.DataStateHolder dataStore = new com.elvador.ui.splash.DataStateHolder();

    public void setOnDataStateListener(com.elvador.ui.splash.DataStateHolder.DataStateListener listener){
        dataStore.setOnDataStateListener(listener);
    }

}
