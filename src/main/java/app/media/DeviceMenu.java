/*
 * Builds a popup menu for a host component with mute items and radio submenus for audio and video
 * devices, and routes each choice to the caller's delegates. attach stores the anchor, builds all
 * items, wires listeners that point back to this menu, and registers it as the anchor's mouse
 * listener; detach removes that registration. The setters can be called from any thread because
 * they post small tasks to the AWT event queue, so labels and selections change on the event
 * dispatch thread. The menu fields are package-visible so those tasks and listeners can reach
 * them.
 */
package app.media;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import app.network.Callback2;
import app.network.VoidDelegate;

public class DeviceMenu
	extends AbstractBase
	implements MouseListener
{
	private Component anchor;

	private static final String MUTE_AUDIO_LABEL = "Mute Audio";

	private static final String UNMUTE_AUDIO_LABEL = "Unmute Audio";

	private static final String MUTE_VIDEO_LABEL = "Mute Video";

	private static final String UNMUTE_VIDEO_LABEL = "Unmute Video";

	private JPopupMenu popup = null;

	/**
	 * Null until attach runs, which is why the label tasks check for null.
	 */
	JMenuItem muteAudioItem = null;

	JMenuItem muteVideoItem = null;

	/**
	 * Stays null when attach receives no audio device list; the select task and device listener
	 * depend on this.
	 */
	JMenu audioMenu = null;

	JMenu videoMenu = null;

	public void attach(
		Component owner,
		int audioSelectedIndex,
		int videoSelectedIndex,
		String[] audioDevices,
		String[] videoDevices,
		VoidDelegate audioMute,
		VoidDelegate videoMute,
		Callback2 selectAudio,
		Callback2 selectVideo
	)
	{
		this.anchor = owner;

		popup = new JPopupMenu();

		muteAudioItem = new JMenuItem(MUTE_AUDIO_LABEL);
		muteVideoItem = new JMenuItem(MUTE_VIDEO_LABEL);

		this.popup.add(muteAudioItem);
		this.popup.add(muteVideoItem);

		muteAudioItem.addActionListener(new MuteAudioListener(this, audioMute));
		muteVideoItem.addActionListener(new MuteVideoListener(this, videoMute));

		// any devices present?
		if (audioDevices != null || videoDevices != null)
		{
			// The separator is added only when at least one list is non-null. An empty but
			// non-null array still adds an empty submenu.
			this.popup.addSeparator();

			// whether audio devices are present
			if (audioDevices != null)
			{
				audioMenu = new JMenu("Audio Device");

				this.popup.add(audioMenu);

				// One ButtonGroup per submenu keeps its radio items mutually exclusive.
				ButtonGroup g = new ButtonGroup();
				int ctr = 0;

				for (String dev : audioDevices)
				{
					JRadioButtonMenuItem mi = new JRadioButtonMenuItem(dev);

					audioMenu.add(mi);

					g.add(mi);

					// Positions follow array indexes; with 2 devices and an index of 5, no item
					// starts selected.
					if (ctr == audioSelectedIndex)
					{
						mi.setSelected(true);
					}

					// The listener finds the item's position again with indexOfItem instead of
					// storing ctr.
					mi.addActionListener(new AudioDeviceListener(this, selectAudio));

					ctr++;
				}

			}
			// endif has audio devices

			// whether video devices are present
			if (videoDevices != null)
			{

				videoMenu = new JMenu("Video Device");

				this.popup.add(videoMenu);

				ButtonGroup g = new ButtonGroup();
				int ctr = 0;

				for (String dev : videoDevices)
				{
					JRadioButtonMenuItem mi = new JRadioButtonMenuItem(dev);

					videoMenu.add(mi);

					g.add(mi);

					if (ctr == videoSelectedIndex)
					{
						mi.setSelected(true);
					}

					mi.addActionListener(new VideoDeviceListener(this, selectVideo));

					ctr++;

				}

			}
			// endif has video devices

		}
		// endif any devices present

		this.anchor.addMouseListener(this);
	}

	public void detach()
	{
		// Uses the anchor stored by attach, so attach must run first.
		this.anchor.removeMouseListener(this);
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Both press and release are checked, because which of them is the popup trigger differs
		// between platforms.
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Linear identity search that returns the first matching position, or -1 when none matches.
	 */
	int indexOfItem(JMenuItem sender, JMenu menu)
	{
		int ret;

		for (int i = 0; i < menu.getItemCount(); i++)
		{
			if (menu.getItem(i) == sender)
			{
				ret = i;
				return ret;
			}
		}

		ret = -1;
		return ret;

	}

	void selectItem(JMenu menu, int pos)
	{
		// only if there's an item at the position
		if (pos < menu.getItemCount())
		{
			// JMenu.getItem returns null at a position that holds something other than a
			// JMenuItem, such as a separator.
			JMenuItem mi = menu.getItem(pos);
			if (mi != null)
			{
				mi.setSelected(true);
			}

		}

	}

	public void setAudioMuted(boolean value)
	{
		// invokeLater returns at once, and the label changes later on the event dispatch thread.
		EventQueue.invokeLater(new AudioLabelTask(this, value));
	}

	public void setVideoMuted(boolean value)
	{
		EventQueue.invokeLater(new VideoLabelTask(this, value));
	}

	public void setAudioSelected(int value)
	{
		EventQueue.invokeLater(new AudioSelectTask(this, value));

	}

	public void setVideoSelected(int value)
	{
		EventQueue.invokeLater(new VideoSelectTask(this, value));
	}

}
