/*
 * Shows a modal window for the chip named at construction: it reads five configuration values from
 * the IConfigurationProvider that ConfigurationFactory returns for that name, and lets each value
 * be written back. open() builds the widgets through createContents, which ends by calling
 * RefurbishView to fill the text fields. It then centres the window with setDialogLocation and
 * runs the event loop until the window closes. The provider field is shared by the refresh and the
 * five Set buttons, whose handlers read it at click time.
 */
package com.cylano.util.provider;

import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.communicate.WriteMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 *    
 *    chipSomeConfigValueModiy
 *    maybe we use it to modiy Some config infomation for MCU chip Cylano.
 */

public class chipSomeConfigValueModiy extends Dialog {

	/**
	 * Top-level window of this dialog, created in createContents; open() loops until it is
	 * disposed.
	 */
	protected Shell containShell;
	protected Object result;
	/**
	 * Last position computed by setDialogLocation, kept only as a record of where the window was
	 * placed.
	 */
	private Point point;
	/**
	 * Tied to the default display; it is disposed by open() only after the event loop ends, so
	 * every adapt call must happen while the window is alive.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Text SoftIDText;
	private Text FlashStartVauleText;
	private Text FlashSizeValueText;
	private Text DateStartValueText;
	private Text DateSizeValueText;
	private Label SelChipName;
	private Label SelChipFlashSize;
	private Label ResultFlag;
	/**
	 * Starts true, is set false at the start of RefurbishView, and is set true again only once all
	 * five fields have been filled.
	 */
	boolean isok = true;
	private String ChipNameInput;
	/**
	 * Set in createContents and again by init(); the Set button handlers use whatever object it
	 * holds when they are clicked, and do nothing while it is null.
	 */
	protected IConfigurationProvider provider;

	/**
	 * The chip name is used both as the lookup key for ConfigurationFactory and as the text of the
	 * chip label.
	 */
	public chipSomeConfigValueModiy(Shell parent,String chipName) {
		super(parent);
		this.ChipNameInput = chipName;
	}

	/**
	 * Blocks the caller until the window is closed, then returns the result field.
	 */
	public Object open() {
		createContents();
		setDialogLocation();
		containShell.open();
		containShell.layout();
		// Uses the parent's display, so this loop must run on that display's UI thread; sleep
		// waits for the next event when none is queued.
		Display display = getParent().getDisplay();
		while (!containShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Runs after the window is gone, so no adapted widget is still painting with toolkit
		// colours.
		formToolkit.dispose();
		return result;
	}

	// 居中
	public void setDialogLocation()
	{
		// Centres against the parent's bounds, so it must run after createContents has sized the
		// shell. Example: a parent at (100,50) sized 1000x800 with the 613x515 shell gives x = 100
		// + 387/2 = 293 and y = 50 + 285/2 = 192, using integer division. A shell larger than the
		// parent gets a position left of or above the parent.
		int height = getParent().getBounds().height;
		int width = getParent().getBounds().width;
		Point parentPoint = getParent().getLocation();
		int x = parentPoint.x + (width - containShell.getBounds().width) / 2;
		int y = parentPoint.y + (height - containShell.getBounds().height) / 2;
		point = new Point(x, y);
		containShell.setLocation(point);
	}
	
	/**
	 * Re-fetches the provider by chip name and replaces the field. On failure it reports the error
	 * and opens an error dialog, so callers only have to stop.
	 */
	private boolean init()
	{
		provider = ConfigurationFactory.getProvider(this.ChipNameInput);
		if(provider == null)
		{
			WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog("Not this chip message support...");
			return false;
		}
		return true;
	}
	
	//refurbish the some message that may be changed by the software here.
	void RefurbishView()
	{	
		
		// Marks the view as not ready and shows a wait message before the provider is queried.
		isok = false;
		ResultFlag.setText("Wait...");
		// When no provider exists, the method returns here, leaving "Wait..." shown and the text
		// fields untouched.
		if(init() == false)
		{
			return;
		}
		
		// Each getter's string goes straight into its field without parsing, so whatever format
		// the provider uses is what the user edits and sends back.
		SoftIDText.setText(provider.getDeviceSoftIDVaule());

		FlashStartVauleText.setText(provider.getFlashStartAddr());
		FlashSizeValueText.setText(provider.getFlashsize());
		DateStartValueText.setText(provider.getUserStartAddr());
		DateSizeValueText.setText(provider.getUsersize());
		
		// Reached only after all five fields are filled, so the status label is cleared to blanks.
		isok = true;
		
		if(isok==true)
		{
			ResultFlag.setText("   ");
		}
		else
		{
			ResultFlag.setText("Fail...");
		}

	}
	
	private void createContents() {

		// This first lookup feeds the flash size label below; RefurbishView later looks the
		// provider up again for the text fields.
		provider = ConfigurationFactory.getProvider(this.ChipNameInput);
		// SYSTEM_MODAL blocks input to other windows, while CLOSE and TITLE give a title bar with
		// only a close box.
		containShell = new Shell(getParent(), SWT.SYSTEM_MODAL | SWT.CLOSE | SWT.TITLE);
		containShell.setBackground(SWTResourceManager.getColor(255, 255, 255));

		containShell.setImage(ResourceManager.getPluginImage("com.cylano.chipontool", "icons/app16.gif"));
		
		containShell.setModified(true);
		// The fixed 613x515 size set next is what setDialogLocation centres on.
		containShell.setMinimumSize(new Point(230, 150));
		containShell.setSize(613, 515);
		containShell.setText("Chip InterFace");
		containShell.setLayout(new FormLayout());
		
		Label lblNewLabel = new Label(containShell, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.left = new FormAttachment(0, 10);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		formToolkit.adapt(lblNewLabel, true, true);
		lblNewLabel.setText("Chip Select");
		
		SelChipName = new Label(containShell, SWT.NONE);
		
		// These attachments reference SelChipName, so they can only be set after that label
		// exists. The title label ends 6 pixels left of it and shares its bottom edge.
		fd_lblNewLabel.top = new FormAttachment(SelChipName, -21);
		fd_lblNewLabel.bottom = new FormAttachment(SelChipName, 0, SWT.BOTTOM);
		fd_lblNewLabel.right = new FormAttachment(SelChipName, -6);
		SelChipName.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		SelChipName.setText("KF32A150MQV");
		FormData fd_SelChipName = new FormData();
		// A FormAttachment of (100, -124) places the right edge 124 pixels in from the window's
		// right edge; (0, 134) places the left edge 134 pixels from the left.
		fd_SelChipName.right = new FormAttachment(100, -124);
		fd_SelChipName.left = new FormAttachment(0, 134);
		fd_SelChipName.top = new FormAttachment(0, 10);
		SelChipName.setLayoutData(fd_SelChipName);
		formToolkit.adapt(SelChipName, true, true);
		// Replaces the placeholder text set above, so the label always shows the name passed to
		// the constructor.
		SelChipName.setText(this.ChipNameInput);
		
		Label lblNewLabel_2 = new Label(containShell, SWT.NONE);
		lblNewLabel_2.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel_2 = new FormData();
		fd_lblNewLabel_2.left = new FormAttachment(0, 10);
		fd_lblNewLabel_2.top = new FormAttachment(lblNewLabel, 30);
		lblNewLabel_2.setLayoutData(fd_lblNewLabel_2);
		formToolkit.adapt(lblNewLabel_2, true, true);
		lblNewLabel_2.setText("Flash Size");
		
		SelChipFlashSize = new Label(containShell, SWT.NONE);
		fd_lblNewLabel_2.right = new FormAttachment(SelChipFlashSize, -6);
		SelChipFlashSize.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel_3 = new FormData();
		fd_lblNewLabel_3.top = new FormAttachment(lblNewLabel_2, -21);
		fd_lblNewLabel_3.bottom = new FormAttachment(lblNewLabel_2, 0, SWT.BOTTOM);
		fd_lblNewLabel_3.right = new FormAttachment(SelChipName, 0, SWT.RIGHT);
		fd_lblNewLabel_3.left = new FormAttachment(SelChipName, 0, SWT.LEFT);
		SelChipFlashSize.setLayoutData(fd_lblNewLabel_3);
		formToolkit.adapt(SelChipFlashSize, true, true);
		// The provider's flash size string is read as hexadecimal, and a missing provider counts
		// as 0. Text that is not valid hex, or exceeds the int range, throws NumberFormatException
		// and stops the dialog from being built.
		int sizeget = provider == null ? 0 : Integer.parseInt((provider.getFlashsize()),16)	;
		String bufsizemessageString;
		// Example: "3FF" is 1023 and shows "1023 B", while "8000" is 32768 and shows "32 K".
		// Kilobytes are truncated, so 1536 bytes shows "1 K".
		if(sizeget<1024){

			bufsizemessageString = Integer.toString(sizeget) + " B";
		}
		else
		{
			bufsizemessageString = Integer.toString((sizeget/1024)) + " K";
		}
		SelChipFlashSize.setText(bufsizemessageString);
		
		Label label = new Label(containShell, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(lblNewLabel_2, 15);
		fd_label.left = new FormAttachment(0, 30);
		fd_label.right = new FormAttachment(0, 558);
		label.setLayoutData(fd_label);
		formToolkit.adapt(label, true, true);
		
		
		Label lblNewLabel_4 = new Label(containShell, SWT.NONE);
		lblNewLabel_4.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel_4 = new FormData();
		fd_lblNewLabel_4.top = new FormAttachment(label, 27);
		fd_lblNewLabel_4.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		fd_lblNewLabel_4.right = new FormAttachment(0, 128);
		lblNewLabel_4.setLayoutData(fd_lblNewLabel_4);
		formToolkit.adapt(lblNewLabel_4, true, true);
		lblNewLabel_4.setText("Device ID:");
		
		Label lblNewLabel_5 = new Label(containShell, SWT.NONE);
		lblNewLabel_5.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel_5 = new FormData();
		fd_lblNewLabel_5.bottom = new FormAttachment(100, -119);
		fd_lblNewLabel_5.right = new FormAttachment(lblNewLabel, 0, SWT.RIGHT);
		fd_lblNewLabel_5.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		lblNewLabel_5.setLayoutData(fd_lblNewLabel_5);
		formToolkit.adapt(lblNewLabel_5, true, true);
		lblNewLabel_5.setText("DateStart:");
		
		Label lblNewLabel_6 = new Label(containShell, SWT.NONE);
		fd_lblNewLabel_4.bottom = new FormAttachment(lblNewLabel_6, -64);
		lblNewLabel_6.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel_6 = new FormData();
		fd_lblNewLabel_6.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		fd_lblNewLabel_6.right = new FormAttachment(0, 128);
		lblNewLabel_6.setLayoutData(fd_lblNewLabel_6);
		formToolkit.adapt(lblNewLabel_6, true, true);
		lblNewLabel_6.setText("FlashStart:");
		
		Label lblNewLabel_7 = new Label(containShell, SWT.NONE);
		fd_lblNewLabel_6.bottom = new FormAttachment(lblNewLabel_7, -56);
		lblNewLabel_7.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblNewLabel_7 = new FormData();
		fd_lblNewLabel_7.left = new FormAttachment(0, 10);
		fd_lblNewLabel_7.top = new FormAttachment(0, 287);
		fd_lblNewLabel_7.bottom = new FormAttachment(lblNewLabel_5, -39);
		lblNewLabel_7.setLayoutData(fd_lblNewLabel_7);
		formToolkit.adapt(lblNewLabel_7, true, true);
		lblNewLabel_7.setText("FlashSize:");
		
		
		SoftIDText = new Text(containShell, SWT.BORDER);
		// The separator's bottom is pinned 384 pixels above the window bottom; its top follows the
		// flash size label.
		fd_label.bottom = new FormAttachment(100, -384);
		FormData fd_SoftIDText = new FormData();
		fd_SoftIDText.top = new FormAttachment(label, 17);
		fd_SoftIDText.left = new FormAttachment(lblNewLabel_4, 6);
		SoftIDText.setLayoutData(fd_SoftIDText);
		formToolkit.adapt(SoftIDText, true, true);
		
		FlashStartVauleText = new Text(containShell, SWT.BORDER);
		fd_SoftIDText.bottom = new FormAttachment(FlashStartVauleText, -40);
		FormData fd_FlashStartVauleText = new FormData();
		fd_FlashStartVauleText.top = new FormAttachment(0, 203);
		fd_FlashStartVauleText.left = new FormAttachment(lblNewLabel_6, 6);
		FlashStartVauleText.setLayoutData(fd_FlashStartVauleText);
		formToolkit.adapt(FlashStartVauleText, true, true);
		
		FlashSizeValueText = new Text(containShell, SWT.BORDER);
		fd_FlashStartVauleText.bottom = new FormAttachment(100, -242);
		fd_lblNewLabel_7.right = new FormAttachment(100, -473);
		FormData fd_FlashSizeValueText = new FormData();
		fd_FlashSizeValueText.top = new FormAttachment(FlashStartVauleText, 24);
		fd_FlashSizeValueText.right = new FormAttachment(SoftIDText, 0, SWT.RIGHT);
		fd_FlashSizeValueText.left = new FormAttachment(lblNewLabel_7);
		FlashSizeValueText.setLayoutData(fd_FlashSizeValueText);
		formToolkit.adapt(FlashSizeValueText, true, true);
		
		DateStartValueText = new Text(containShell, SWT.BORDER);
		fd_FlashSizeValueText.bottom = new FormAttachment(100, -174);
		FormData fd_DateStartValueText = new FormData();
		fd_DateStartValueText.top = new FormAttachment(FlashSizeValueText, 24);
		fd_DateStartValueText.left = new FormAttachment(lblNewLabel_5, 6);
		fd_DateStartValueText.right = new FormAttachment(100, -228);
		fd_DateStartValueText.bottom = new FormAttachment(100, -106);
		DateStartValueText.setLayoutData(fd_DateStartValueText);
		formToolkit.adapt(DateStartValueText, true, true);
		
		ResultFlag = new Label(containShell, SWT.NONE);
		FormData fd_ResultFlag = new FormData();
		fd_ResultFlag.left = new FormAttachment(SelChipFlashSize, 41);
		fd_ResultFlag.right = new FormAttachment(100, -29);
		fd_ResultFlag.top = new FormAttachment(0, 32);
		fd_ResultFlag.bottom = new FormAttachment(0, 60);
		ResultFlag.setLayoutData(fd_ResultFlag);
		formToolkit.adapt(ResultFlag, true, true);
		ResultFlag.setText("   ");
		
		Button btnset_FlashStart = new Button(containShell, SWT.NONE);
		// Each Set button sends only its own field's current text to the matching provider setter,
		// with no validation here. The null check turns a click into a no-op when no provider was
		// found.
		btnset_FlashStart.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(provider != null)
				{
					provider.setFlashStartAddr(FlashStartVauleText.getText());
				}
			}
		});
		
		// The button must exist before the text field can be attached 24 pixels to its left, which
		// is why this attachment is added here.
		fd_FlashStartVauleText.right = new FormAttachment(btnset_FlashStart, -24);
		FormData fd_btnset_FlashStart = new FormData();
		fd_btnset_FlashStart.bottom = new FormAttachment(FlashStartVauleText, -2, SWT.BOTTOM);
		fd_btnset_FlashStart.top = new FormAttachment(lblNewLabel_6, 0, SWT.TOP);
		fd_btnset_FlashStart.right = new FormAttachment(SelChipName, 0, SWT.RIGHT);
		btnset_FlashStart.setLayoutData(fd_btnset_FlashStart);
		formToolkit.adapt(btnset_FlashStart, true, true);
		btnset_FlashStart.setText("Set");
		
		Button btnSet_SoftID = new Button(containShell, SWT.NONE);
		btnSet_SoftID.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(provider != null)
				{
					provider.setDeviceSoftIDVaule(SoftIDText.getText());
				}
			}
		});
		// The ID button is the column anchor: the flash start button takes its left edge, and the
		// other buttons chain from the flash start button.
		fd_SoftIDText.right = new FormAttachment(btnSet_SoftID, -24);
		fd_btnset_FlashStart.left = new FormAttachment(btnSet_SoftID, 0, SWT.LEFT);
		btnSet_SoftID.setText("Set");
		FormData fd_btnSet_SoftID = new FormData();
		fd_btnSet_SoftID.top = new FormAttachment(SoftIDText, -27);
		fd_btnSet_SoftID.bottom = new FormAttachment(SoftIDText, 0, SWT.BOTTOM);
		fd_btnSet_SoftID.left = new FormAttachment(SelChipName, -80);
		fd_btnSet_SoftID.right = new FormAttachment(SelChipName, 0, SWT.RIGHT);
		btnSet_SoftID.setLayoutData(fd_btnSet_SoftID);
		formToolkit.adapt(btnSet_SoftID, true, true);
		
		Label lblDatesize = new Label(containShell, SWT.NONE);
		lblDatesize.setText("DateSize:");
		lblDatesize.setFont(SWTResourceManager.getFont("System", 16, SWT.NORMAL));
		FormData fd_lblDatesize = new FormData();
		fd_lblDatesize.bottom = new FormAttachment(100, -48);
		fd_lblDatesize.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		lblDatesize.setLayoutData(fd_lblDatesize);
		formToolkit.adapt(lblDatesize, true, true);
		
		Button btnSet_FlashSize = new Button(containShell, SWT.NONE);
		btnSet_FlashSize.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(provider != null)
				{
					provider.setFlashsize(FlashSizeValueText.getText());
				}
			}
		});
		btnSet_FlashSize.setText("Set");
		FormData fd_btnSet_FlashSize = new FormData();
		fd_btnSet_FlashSize.right = new FormAttachment(SelChipName, 0, SWT.RIGHT);
		fd_btnSet_FlashSize.left = new FormAttachment(btnset_FlashStart, 0, SWT.LEFT);
		btnSet_FlashSize.setLayoutData(fd_btnSet_FlashSize);
		formToolkit.adapt(btnSet_FlashSize, true, true);
		
		Button btnSet_FlashDateStart = new Button(containShell, SWT.NONE);
		btnSet_FlashDateStart.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(provider != null)
				{
					provider.setUserStartAddr(DateStartValueText.getText());
				}
			}
		});
		// Aligns the flash size button's bottom with the bottom of its text field, which also sits
		// 174 pixels above the window bottom.
		fd_btnSet_FlashSize.bottom = new FormAttachment(100, -174);
		btnSet_FlashDateStart.setText("Set");
		FormData fd_btnSet_FlashDateStart = new FormData();
		fd_btnSet_FlashDateStart.right = new FormAttachment(SelChipName, 0, SWT.RIGHT);
		fd_btnSet_FlashDateStart.top = new FormAttachment(btnSet_FlashSize, 39);
		fd_btnSet_FlashDateStart.left = new FormAttachment(DateStartValueText, 24);
		btnSet_FlashDateStart.setLayoutData(fd_btnSet_FlashDateStart);
		formToolkit.adapt(btnSet_FlashDateStart, true, true);
		
		Button btnSet_FlashDateSize = new Button(containShell, SWT.NONE);
		btnSet_FlashDateSize.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(provider != null)
				{
					provider.setUsersize(DateSizeValueText.getText());
				}
			}
		});
		btnSet_FlashDateSize.setText("Set");
		FormData fd_btnSet_FlashDateSize = new FormData();
		fd_btnSet_FlashDateSize.right = new FormAttachment(SelChipName, 0, SWT.RIGHT);
		fd_btnSet_FlashDateSize.bottom = new FormAttachment(100, -22);
		fd_btnSet_FlashDateSize.left = new FormAttachment(btnset_FlashStart, 0, SWT.LEFT);
		btnSet_FlashDateSize.setLayoutData(fd_btnSet_FlashDateSize);
		formToolkit.adapt(btnSet_FlashDateSize, true, true);
		
		// This is the last field created. RefurbishView writes into all five text fields, so it
		// has to run after this one exists.
		DateSizeValueText = new Text(containShell, SWT.BORDER);
		FormData fd_DateSizeValueText = new FormData();
		fd_DateSizeValueText.right = new FormAttachment(SoftIDText, 0, SWT.RIGHT);
		fd_DateSizeValueText.top = new FormAttachment(lblDatesize, 0, SWT.TOP);
		fd_DateSizeValueText.bottom = new FormAttachment(100, -22);
		fd_DateSizeValueText.left = new FormAttachment(SelChipName, 0, SWT.LEFT);
		DateSizeValueText.setLayoutData(fd_DateSizeValueText);
		formToolkit.adapt(DateSizeValueText, true, true);
		
		// Fills the fields from a freshly fetched provider before open() shows the window, so the
		// user first sees current values or the wait message.
		RefurbishView();
		
	
	}



}
