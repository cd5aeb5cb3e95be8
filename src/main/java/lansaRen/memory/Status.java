/*
 * Holds at most one event of each type for a single tick, because each add overload overwrites the
 * field it sets. The copying constructor carries forward only the round-ending events, so those
 * stay visible on later ticks.
 */
package lansaRen.memory;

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

public class Status {
	public Status(long time) { this.time = time; }
	public Status(Status status, long time) { 
		// Only persist WinEvent, DeathEvent & RoundEndedEvent
		this.winEvent = status.winEvent;
		this.deathEvent = status.deathEvent; 
		this.roundEndedEvent = status.roundEndedEvent;
		this.time = time;
	}
	
	/**
	 * Tick this record belongs to; Memory matches on it exactly.
	 */
	public long time;
	
	public void add(BulletHitBulletEvent e) {bulletHitBulletEvent = e; }
	public BulletHitBulletEvent bulletHitBulletEvent;
	public void add(BulletHitEvent e) {bulletHitEvent = e; }
	public BulletHitEvent bulletHitEvent;
	public void add(BulletMissedEvent e) { bulletMissedEvent = e; }
	public BulletMissedEvent bulletMissedEvent;
	public void add(DeathEvent e) { deathEvent = e; }
	public DeathEvent deathEvent;
	public void add(HitByBulletEvent e) { hitByBulletEvent = e; }
	public HitByBulletEvent hitByBulletEvent;
	public void add(HitRobotEvent e) { hitRobotEvent = e; }
	public HitRobotEvent hitRobotEvent;
	public void add(HitWallEvent e) { hitWallEvent = e; }
	public HitWallEvent hitWallEvent;
	public void add(RobotDeathEvent e) { robotDeathEvent = e; }
	public RobotDeathEvent robotDeathEvent;
	public void add(RoundEndedEvent e) { roundEndedEvent = e; }
	public RoundEndedEvent roundEndedEvent;
	/**
	 * Overwrites rather than collects: if several scans arrive in one tick, only the last is kept.
	 */
	public void add(ScannedRobotEvent e) { scannedRobotEvent = e; }
	public ScannedRobotEvent scannedRobotEvent;
	public void add(SkippedTurnEvent e) { skippedTurnEvent = e; }
	public SkippedTurnEvent skippedTurnEvent;
	public void add(StatusEvent e) { statusEvent = e; }
	public StatusEvent statusEvent;
	public void add(WinEvent e) { winEvent = e; }
	public WinEvent winEvent;
}
