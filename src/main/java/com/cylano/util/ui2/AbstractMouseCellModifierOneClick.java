package com.cylano.util.ui2;

import com.cylano.util.ui.UIUtil;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Item;

/**
 * <p>
 * A cell modifier is called when a table cell is manipulated. It is responsible
 * for providing access to the data model objects' attributes and for
 * transforming values managed by the cell editors into model objects'
 * prerogatives that will reach the part model. In other words, cell modifier is
 * the part of a table that remains aware of both SWT and the application's
 * native structures.
 * </p>
 * <p>
 * In order to to that, a cell modifier implements {@link ICellModifier}
 * interface with three operations:
 * <ul>
 * <li>The first one is {@link ICellModifier#canModify(Object, String)} that let
 * you decide if a cell can be modified or not (read-only status may be checked
 * at this level for example).</li>
 * <li>The second one is {@link ICellModifier#modify(Object, String, Object)}
 * that is called when a value is returned by the cell editor and want the
 * application to act accordingly (mutate the model object(s) and then refresh
 * the view).</li> The third one is
 * {@link ICellModifier#getValue(Object, String)} that is called to set up a
 * cell editor. You're expected to return a suitable value to initialize the
 * control of the editor according to the state of the model object(s) involved
 * in the current row.
 * </ul>
 * </p>
 * <p>
 * 本类实现单击表格（树为双击）出现编辑框的功能
 * <li>当TableViewer或TreeViewer的某一列可编辑的时候就可以使 用 </li>
 *
 */
public abstract class AbstractMouseCellModifierOneClick implements
        ICellModifier
{
    /**
     * the underlying table viewer
     */
    protected TableViewer tableViewer;
    
    /**
     * the underlying tree viewer
     */
    protected TreeViewer treeViewer;

    /**
     * the current element that is being mutated
     */
    protected Object element;

    /**
     * the current property that is being mutated
     */
    protected String property;

    /**
     * whether the current element is mutable
     */
    protected boolean editable;

    
    /**
     * Constructor with a table viewer
     * 
     * @param tableViewer {@link TableViewer}
     */
    public AbstractMouseCellModifierOneClick( TableViewer tableViewer )
    {
        // Only one of tableViewer and treeViewer is set, and getColumnIndex uses the table
        // whenever it is non-null.
        this.tableViewer = tableViewer;
        tableViewer.getTable().addMouseListener( new MouseAdapter()
        {
            // The table reacts on mouseDown, so editing starts on the first press, and each press
            // of a double click fires it again.
            @Override
            public void mouseDown( MouseEvent e )
            {
                // only a click on a cell edits it
                if ( tableViewer.getCell( new Point( e.x, e.y ) ) != null )
                    doTableClick();
            }
        } );
    }

    /**
     * Constructor with a tree viewer
     * 
     * @param treeViewer {@link TreeViewer}
     */
    public AbstractMouseCellModifierOneClick( TreeViewer treeViewer )
    {
        this.treeViewer = treeViewer;
        treeViewer.getTree().addMouseListener( new MouseAdapter()
        {
            // Unlike the table, the tree reacts only to double clicks, even though the handler is
            // named doTreeClick.
            @Override
            public void mouseDoubleClick( MouseEvent e )
            {
                if ( treeViewer.getCell( new Point( e.x, e.y ) ) != null )
                    doTreeClick();
            }
        } );
    }

    
    /**
     * {@inheritDoc}
     */
    public Object getValue( Object element, String property )
    {
        // get column index according to property
        int columnIndex = getColumnIndex( property );

        /*
         * Here we return the value of that element's column's property to be
         * displayed in the cell editor
         */
        return getColumnValue( element, columnIndex );
    }


    /**
     * get value in cell editor
     * 
     * @param element the element that is being changed
     * @param columnIndex column index
     * 
     * @return value to be put in cell editor
     */
    public abstract Object getColumnValue( Object element, int columnIndex );
    
    
    /**
     * {@inheritDoc}
     */
    public boolean canModify( Object element, String property )
    {
        // remember the cell for the click handlers
        this.element = element;
        // The cell is recorded even when the answer is false, so the next click handler edits this
        // last recorded cell.
        this.property = property;

        // only editable while an edit is being started by a click
        if ( editable )
        {
            // editable is true only while a click handler is starting the edit, so edits the
            // viewer starts on its own are refused.
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * {@inheritDoc}
     */
    public void modify( Object element, String property, Object value )
    {
        // the viewer may pass the item instead of the element
        if ( element instanceof Item )
        {
            // After this unwrapping, doModify always receives the model object and never the Item,
            // which may be null if the item holds no data.
            element = ( ( Item ) element ).getData();
        }

        // get column index according to property
        int columnIndex = getColumnIndex( property );

        /*
         * Here we update the value in the element's column's property
         */
        doModify( element, columnIndex, value );
    }


    /**
     * get column index according to property
     * 
     * @param property property
     * @return int column index
     */
    private int getColumnIndex( String property )
    {
        int columnIndex;

        // A table, when given, takes priority; the tree lookup is used only when no table viewer
        // was set.
        if ( tableViewer != null )
        {
            columnIndex = UIUtil.getPropertyColumnIndex( tableViewer, property );
        }
        else
        {
            // if tree viewer
            columnIndex = UIUtil.getPropertyColumnIndex( treeViewer, property );
        }

        return columnIndex;

    }


    /**
     * Receives the model element, already unwrapped from any Item, and the column index resolved
     * from the property.
     */
    public abstract void doModify( Object element, int columnIndex,
        Object value );


    /**
     * action to be performed when click on table
     */
    protected abstract void doTableClick();
    
    
    /**
     * action to be performed when double click on tree
     */
    protected abstract void doTreeClick();

    
    /**
     * Check whether the element is mutable.
     * 
     * @param element the element that will potentially be changed
     * @param column the column index
     * @return <code>true</code> if the element can be changed and
     *         <code>false</code> if the element cannot be changed
     */
    public abstract boolean allowModify( Object element, int column );

}
