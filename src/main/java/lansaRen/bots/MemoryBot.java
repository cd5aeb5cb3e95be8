/*
 * Routes every event callback it overrides into one shared Memory, so a subclass can poll events
 * by tick from its own main loop instead of reacting inside each handler. Each handler only passes
 * the event on, and the event's own time decides which per-tick record stores it.
 */
package lansaRen.bots;

import lansaRen.memory.Memory;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;
import robocode.WinEvent;

public abstract class MemoryBot extends AdvancedRobot {
	/**
	 * Filled only by the handlers below; subclasses read it back through per-tick getters such as
	 * getWinEvent(time).
	 */
	public Memory memory = new Memory();
	
	@Override
	public void onBulletHitBullet(BulletHitBulletEvent e) {
		memory.handle(e);
	}

	@Override
	public void onBulletHit(BulletHitEvent e) {
		memory.handle(e);
	}

	@Override
	public void onBulletMissed(BulletMissedEvent e) {
		memory.handle(e);
	}

	@Override
	public void onDeath(DeathEvent e) {
		memory.handle(e);
	}

	@Override
	public void onHitByBullet(HitByBulletEvent e) {
		memory.handle(e);
	}

	@Override
	public void onHitRobot(HitRobotEvent e) {
		memory.handle(e);
	}

	@Override
	public void onHitWall(HitWallEvent e) {
		memory.handle(e);
	}

	@Override
	public void onRobotDeath(RobotDeathEvent e) {
		memory.handle(e);
	}

	@Override
	public void onRoundEnded(RoundEndedEvent e) {
		memory.handle(e);
	}

	/**
	 * Scans are stored here, not acted on; a subclass sees them only when it asks for this tick.
	 */
	@Override
	public void onScannedRobot(ScannedRobotEvent e) {
		memory.handle(e);
	}

	@Override
	public void onSkippedTurn(SkippedTurnEvent e) {
		memory.handle(e);
	}

	@Override
	public void onStatus(StatusEvent e) {
		memory.handle(e);
	}

	@Override
	public void onWin(WinEvent e) {
		memory.handle(e);
	}
}
