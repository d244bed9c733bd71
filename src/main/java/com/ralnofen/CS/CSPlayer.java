package com.ralnofen.CS;

import com.ralnofen.CS.lang.MSG;
import com.ralnofen.CS.lang.PMSG;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CSPlayer 
{
	/**
	 * Ownership is stored and compared by this name, not by the Player object, so a reconnecting
	 * player keeps ownership of their blocks.
	 */
	private final String playerName;	

	private boolean isAutoLocking;

	private LockingState state = LockingState.NOTHING;

	private final CS plugin; // Main plugin class

	/**
	 * Directions to check for the other part of a double block.
	 */
	public static final Vector[] doubleChestCheckFaces =
	{
		new Vector(1,0,0),
		new Vector(-1,0,0),
		new Vector(0,0,1),
		new Vector(0,0,-1)
	};

	/**
	 * Constructor.
	 * @param bukkitPlayer The Player represented by this object
	 * @param autoLocking true if automatic locking is enabled
	 * @param cs The main plugin class
	 */
	public CSPlayer(Player bukkitPlayer, boolean autoLocking, CS cs)
	{
		playerName = bukkitPlayer.getName();
		isAutoLocking = autoLocking;
		plugin = cs;
	}

	/**
	 * Changes the locking state of this Player.
	 * @param newState The locking state.
	 * @see LockingState
	 */
	public void setLockingState(LockingState newState)
	{
		// Set the state and inform the Player
		switch(newState)
		{
			case LONG_LOCKING:
				// The long states work as toggles. Asking for the active one again switches it off
				// and returns to NOTHING.
				if (state == newState)
				{
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_SWITCHING_STATE_LONG_LOCKING_OFF));
					state = LockingState.NOTHING;
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_SWITCHING_STATE_LONG_LOCKING_ON));
					getPlayer().sendMessage(MSG.getString(PMSG.USAGE_RIGHTCLICK_TO_LOCK));
					state = newState;
				}
				break;

			case LONG_UNLOCKING:
				if (state == newState)
				{
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_SWITCHING_STATE_LONG_UNLOCKING_OFF));
					state = LockingState.NOTHING;
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_SWITCHING_STATE_LONG_UNLOCKING_ON));
					getPlayer().sendMessage(MSG.getString(PMSG.USAGE_RIGHTCLICK_TO_UNLOCK));
					state = newState;
				}
				break;

			case LONG_INFO:
				if (state == newState)
				{
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_SWITCHING_STATE_LONG_INFO_OFF));
					state = LockingState.NOTHING;
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_SWITCHING_STATE_LONG_INFO_ON));
					getPlayer().sendMessage(MSG.getString(PMSG.USAGE_RIGHTCLICK_TO_INFO));
					state = newState;
				}
				break;

			case LOCKING:
				// One-shot states do not toggle. Asking again leaves the state unchanged and only
				// reports that it is already active.
				if (state == newState)
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_LOCK));
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.USAGE_RIGHTCLICK_TO_LOCK));

					state = newState;
				}
				break;

			case UNLOCKING:
				if (state == newState)
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_UNLOCK));
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.USAGE_RIGHTCLICK_TO_UNLOCK));

					state = newState;
				}
				break;

			case INFO:
				if (state == newState)
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_SWITCHING_STATE_ALLREADY_IN_STATE_INFO));
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.USAGE_RIGHTCLICK_TO_INFO));

					state = newState;
				}
				break;

			// Resets without a message, unlike every other branch.
			case NOTHING:
				state = newState;
				break;
		}
	}

	/**
	 * Enables or disables automatic locking.
	 * @param newState true if automatic locking should be enabled.
	 */
	public void setAutoLocking(boolean newState)
	{
		isAutoLocking = newState;
		
		// The new value is stored and saved before the player is told.
		plugin.setAutoLockingAndSaveConfig(getPlayer(), isAutoLocking);

		// Inform Player
		if (isAutoLocking) getPlayer().sendMessage(MSG.getString(PMSG.INFO_AUTOLOCK_TRUE));
		else getPlayer().sendMessage(MSG.getString(PMSG.INFO_AUTOLOCK_FALSE));


	}

	/**
	 * @return true if automatic locking is enabled.
	 */
	public boolean isAutoLocking()
	{
		return isAutoLocking;
	}

	/**
	 * Toggles automatic locking.
	 */
	public void toogleAutoLocking()
	{
		// Goes through setAutoLocking, so a toggle is also saved and reported to the player.
		setAutoLocking(!isAutoLocking);
	}

	/**
	 * @return The Player represented by this object.
	 */
	public Player getPlayer()
	{
		// Looked up by name on every call, so this returns null once the player is no longer
		// online and every sendMessage caller here would then fail.
		return plugin.getServer().getPlayer(playerName);
	}

	/**
	 * Handles a player clicking something on a block.
	 * @param clickedBlock The clicked block.
	 * @return true if the interaction should be cancelled.
	 */
	public boolean interactWithBlock(Block clickedBlock)
	{
		// Every branch below overwrites this.
		boolean cancel = true;

		// Only chests are searched for a second half. Every other block is handled as a single
		// block.
		if (clickedBlock.getType() == Material.CHEST)
		{
			// Is this a double block?
			if (getOtherPart(clickedBlock, doubleChestCheckFaces) != null)
				cancel = interactWithDoubleBlock(clickedBlock);
			else
				cancel = interactWithSingleBlock(clickedBlock);
		}
		else
			cancel = interactWithSingleBlock(clickedBlock);

		return cancel;
	}

	/**
	 * Gets the other part of chests.
	 * @param clickedBlock The block.
	 * @param blockFaces The directions to check.
	 * @return The neighbouring block of the same Material, null if none is found.
	 */
	public static Block getOtherPart(Block clickedBlock, Vector[] blockFaces)
	{
		Block relative;

		// Locate possible block
		for (Vector v : blockFaces)
		{
			// The offsets are unit steps on x or z, so this checks the four horizontal neighbours
			// and never the blocks above or below.
			relative = clickedBlock.getRelative((int) v.getX(), (int) v.getY(), (int) v.getZ());

			// Check for existence
			if (relative != null)
			{
				// Check for type
				if (relative.getType() == clickedBlock.getType())
				{
					// The first neighbour of the same type wins, in the order +x, -x, +z, -z.
					return relative;
				}
			}
		}

		return null;
	}

	private boolean interactWithDoubleBlock(Block clickedBlock)
	{
		// Cancel the interaction unless it is allowed below
		boolean cancel = true;
		// This is non-null because this method is only reached after the same search found a
		// partner.
		Block relative = getOtherPart(clickedBlock, doubleChestCheckFaces);
		
		switch (state)
		{
			case LONG_UNLOCKING:
			case UNLOCKING:
			{
				// The block was not locked at all
				if (!plugin.containerFile.isRegistered(clickedBlock))
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_INFO_NOT_LOCKED));
				}
				// The player is op and wants to unlock the block
				else if (getPlayer().isOp())
				{
					// The owner is shown before unlocking, because afterwards infoBlock would only
					// report the block as not locked.
					infoBlock(clickedBlock);
					unlockDoubleBlock(clickedBlock, relative);
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_UNLOCK));
				}
				// The player is the owner
				else if (plugin.containerFile.hasContainer(clickedBlock, playerName))
				{
					unlockDoubleBlock(clickedBlock, relative);
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_UNLOCK));
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_OPEN_LOCKED));
				}

				// Reset locking state
				resetLockingStateAfterInteract();

				break;
			}
			case LONG_LOCKING:
			case LOCKING:
			{
				// Is this already owned by someone?
				if (plugin.containerFile.isRegistered(clickedBlock))
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_LOCK_ALLREADY_LOCKED));
				}
				else
				{
					lockDoubleBlock(clickedBlock, relative);
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_LOCK));
				}

				// Reset locking state
				resetLockingStateAfterInteract();

				break;
			}
			case LONG_INFO:
			case INFO:
			{
				// Inform the player about the block's owner
				infoBlock(clickedBlock);

				// Reset locking state
				resetLockingStateAfterInteract();

				break;
			} // Nothing singular selected
			case NOTHING:
			{
				// Check only for locking / ownership
				if (plugin.containerFile.isRegistered(clickedBlock))
				{
					// Ops may open any registered block. A non-owner op is told who the owner is.
					if (getPlayer().isOp()) // Is the player op and allowed to open these blocks?
					{
						cancel = false; // Allow it

						// If the op is not the owner inform him about the owner
						if (!plugin.containerFile.hasContainer(clickedBlock, playerName))
						{
							infoBlock(clickedBlock);
						}
					}
					// The player is allready the owner
					else if (plugin.containerFile.hasContainer(clickedBlock, playerName)) // Is the player the owner?
					{
						cancel = false;
					}
					else
						getPlayer().sendMessage(MSG.getString(PMSG.ERROR_OPEN_LOCKED));
				}
				else
					cancel = false;

				break;
			}
		}

		return cancel;
	}
	
	private boolean interactWithSingleBlock(Block clickedBlock)
	{
		// Cancel the interaction unless it is allowed below
		boolean cancel = true;

		switch (state)
		{
			case LONG_LOCKING:
			case LOCKING:
			{
				// Is this already owned by someone?
				if (plugin.containerFile.isRegistered(clickedBlock))
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_LOCK_ALLREADY_LOCKED));
				}
				else
				{
					lockSingleBlock(clickedBlock);
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_LOCK));
				}

				// Reset locking state
				resetLockingStateAfterInteract();

				break;
			}
			case LONG_UNLOCKING:
			case UNLOCKING:
			{
				// The block was not locked at all
				if (!plugin.containerFile.isRegistered(clickedBlock))
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_INFO_NOT_LOCKED));
				}
				// The player is op and wants to unlock the block
				else if (getPlayer().isOp())
				{
					infoBlock(clickedBlock);
					unlockSingleBlock(clickedBlock);
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_UNLOCK));
				}
				// The player is the owner
				else if (plugin.containerFile.hasContainer(clickedBlock, playerName))
				{
					unlockSingleBlock(clickedBlock);
					getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_UNLOCK));
				}
				else
				{
					getPlayer().sendMessage(MSG.getString(PMSG.ERROR_OPEN_LOCKED));
				}

				// Reset locking state
				resetLockingStateAfterInteract();

				break;
			}
			case LONG_INFO:
			case INFO:
			{
				// Inform the player about the block's owner
				infoBlock(clickedBlock);

				// Reset locking state
				resetLockingStateAfterInteract();

				break;
			} // Nothing singular selected
			case NOTHING:
			{
				// Check only for locking / ownership
				if (plugin.containerFile.isRegistered(clickedBlock))
				{
					if (getPlayer().isOp()) // Is the player op and allowed to open these blocks?
					{
						cancel = false; // Allow it

						// If the op is not the owner inform him about the owner
						if (!plugin.containerFile.hasContainer(clickedBlock, playerName))
						{
							infoBlock(clickedBlock);
						}
					}
					// The player is allready the owner
					else if (plugin.containerFile.hasContainer(clickedBlock, playerName)) // Is the player the owner?
					{
						cancel = false;
					}
					else
					{
						getPlayer().sendMessage(MSG.getString(PMSG.ERROR_OPEN_LOCKED));
					}
				}
				else
				{
					cancel = false;
				}

				break;
			}
		}

		return cancel;
	}
	
	/**
	 * Reports the owner if the block is registered, otherwise reports that it is not locked.
	 */
	private void infoBlock(Block clickedBlock)
	{
		if (plugin.containerFile.isRegistered(clickedBlock))
		{
			String message = MSG.getString(PMSG.SUCCESS_INFO_LOCKED);
			// The owner name is inserted into the format placeholder of the localized message.
			message = String.format(message, (plugin.containerFile.getOwner(clickedBlock)));
			getPlayer().sendMessage(message);
		}
		else
		{
			getPlayer().sendMessage(MSG.getString(PMSG.ERROR_INFO_NOT_LOCKED));
		}
	}
	
	private void lockDoubleBlock(Block block1, Block block2)
	{
		// Register both blocks for this player
		plugin.containerFile.addBlock(block1.getLocation(), playerName);
		plugin.containerFile.addBlock(block2.getLocation(), playerName);
	}
	
	private void unlockDoubleBlock(Block block1, Block block2)
	{
		// Remove both blocks
		plugin.containerFile.removeBlock(block1.getLocation());
		plugin.containerFile.removeBlock(block2.getLocation());
	}
	
	private void lockSingleBlock(Block block)
	{
		// Register the block for this player
		plugin.containerFile.addBlock(block.getLocation(), playerName);
	}
	
	private void unlockSingleBlock(Block block)
	{
		// Remove the block
		plugin.containerFile.removeBlock(block.getLocation());
	}
	
	private void resetLockingStateAfterInteract()
	{
		// Reset Locking state
		if (state == LockingState.LOCKING || state == LockingState.INFO || state == LockingState.UNLOCKING)
			state = LockingState.NOTHING;
	}
	
	/**
	 * Registers the block for this player without checking whether it is already registered or
	 * whether it has a second half.
	 */
	public void lockBlock(Block block)
	{
		lockSingleBlock(block);
		
		getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_LOCK));
	}
	
	/**
	 * Removes the registration without checking ownership, and for this block only.
	 */
	public void unlockBlock(Block block)
	{
		unlockSingleBlock(block);
		
		getPlayer().sendMessage(MSG.getString(PMSG.SUCCESS_UNLOCK));
	}
	
}
