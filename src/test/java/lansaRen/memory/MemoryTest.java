/*
 * Checks Memory, which files events under their turn. The bot hands its scan and wall events to
 * its own memory. Each type keeps one event per turn, and a later event replaces an earlier one.
 * Win, death and round-ended events carry over to turns looked up later, while scans do not.
 * Looking up a turn adds an entry for it, and that entry becomes the latest.
 */
package lansaRen.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import lansaRen.bots.Prototype_MKII;
import robocode.DeathEvent;
import robocode.Event;
import robocode.HitWallEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class MemoryTest {
	/**
	 * Sets the turn the event is filed under, since the constructors used here take no time.
	 */
	static <E extends Event> E at(long time, E event) {
		event.setTime(time);
		return event;
	}

	static ScannedRobotEvent scan(long time) {
		return at(time, new ScannedRobotEvent("enemy", 100, 0, 200, 0, 0, false));
	}

	@Test
	public void memoryBotStoresEachEventUnderItsTurn() {
		Prototype_MKII bot = new Prototype_MKII();
		ScannedRobotEvent scan = scan(5);
		HitWallEvent wall = at(5, new HitWallEvent(0));
		bot.onScannedRobot(scan);
		bot.onHitWall(wall);
		bot.onScannedRobot(scan(7));
		assertSame(scan, bot.memory.getScannedRobotEvent(5));
		assertSame(wall, bot.memory.getHitWallEvent(5));
		// Turn 6 received no event, so no scan is filed there.
		assertNull(bot.memory.getScannedRobotEvent(6));
		assertNull(bot.memory.getHitWallEvent(7));
	}

	@Test
	public void laterEventOfTheSameTypeAndTurnReplacesTheEarlier() {
		Memory memory = new Memory();
		ScannedRobotEvent later = scan(3);
		memory.handle(scan(3));
		memory.handle(later);
		assertSame(later, memory.getScannedRobotEvent(3));
	}

	@Test
	public void winDeathAndRoundEndedCarryOnButPerTurnEventsDoNot() {
		Memory memory = new Memory();
		WinEvent win = at(2, new WinEvent());
		DeathEvent death = at(2, new DeathEvent());
		RoundEndedEvent roundEnded = at(2, new RoundEndedEvent(0, 2, 2));
		memory.handle(win);
		memory.handle(death);
		memory.handle(roundEnded);
		memory.handle(scan(2));
		assertSame(win, memory.getWinEvent(4));
		assertSame(death, memory.getDeathEvent(4));
		assertSame(roundEnded, memory.getRoundEndedEvent(4));
		// A scan from turn 2 is not carried over to turn 4.
		assertNull(memory.getScannedRobotEvent(4));
		// An earlier turn looked up later copies the entry added last.
		assertSame(win, memory.getWinEvent(1));
	}

	@Test
	public void getLatestIsNullFirstThenTheEntryAddedLast() {
		Memory memory = new Memory();
		assertNull(memory.getLatest());
		memory.handle(scan(4));
		assertEquals(4, memory.getLatest().time);
		// This lookup adds an entry for turn 2, so latest drops from 4 to 2: latest means the
		// entry added last, not the highest turn.
		memory.getWinEvent(2);
		assertEquals(2, memory.getLatest().time);
	}
}
