/*
 * Extends a JFace table viewer so that registered listeners hear about each hex input change and
 * each refresh. Listeners are added and removed under the viewer's lock. fireEvent copies the list
 * under that lock, then calls inputChange on each listener outside it, so a callback can add or
 * remove listeners safely.
 */
package com.cylano.util.ui2;

import com.cylano.util.ui.InputListener;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class HexTableViewer2 extends TableViewer
{
    /**
     * Created on first registration and null until then, so fireEvent does nothing before any
     * listener is added.
     */
    private ArrayList<InputListener>   inputListenerList;

    public HexTableViewer2( Composite composite )
    {
        super( composite );
    }

    public HexTableViewer2( Composite composite, int flags )
    {
        super( composite, flags );
    }

    public HexTableViewer2( Table table )
    {
        super( table );
    }

    public void setHexInput( Object object )
    {
        super.setInput( object );
        fireEvent();
    }

    @Override
    public void refresh()
    {
        super.refresh();
        fireEvent();
    }
    
    public synchronized void addInputChangeListener( InputListener inputlistener )
    {
        if ( inputListenerList == null )
            inputListenerList = new ArrayList<InputListener>( 1 );
        // A listener already in the list is not added again, so it gets one call per event.
        if ( !inputListenerList.contains( inputlistener ) )
            inputListenerList.add( inputlistener );
    }

    public synchronized void removeInputChangeListener( InputListener inputlistener )
    {
        if ( inputListenerList != null && inputListenerList.contains( inputlistener ) )
            inputListenerList.remove( inputlistener );
    }

    public void fireEvent()
    {
        ArrayList<InputListener> arraylist;
        synchronized ( this )
        {
            if ( inputListenerList == null )
                return;
            // A change made during a callback takes effect only from the next event on.
            arraylist = ( ArrayList<InputListener> )( inputListenerList.clone() );
        }
        for ( int i = 0; i < arraylist.size(); i++ )
        {
            InputListener inputlistener = arraylist.get( i );
            inputlistener.inputChange();
        }
    }
    
}
