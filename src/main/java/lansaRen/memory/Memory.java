/*
 * Stores robot events grouped by the tick they occurred on and hands them back by tick. handle
 * files an event into the Status for its time, and each getter returns that tick's event of one
 * type or null. Looking up a tick with no record creates one, copying the persistent win, death
 * and round-end events from the most recently added record, so querying also extends the history.
 */
package lansaRen.memory;

import java.util.ArrayList;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;
import robocode.WinEvent;

public class Memory {
	/**
	 * One Status per tick touched, kept in first-touch order; lookups scan from the start, so
	 * their cost grows with the number of ticks kept.
	 */
	private ArrayList<Status> list = new ArrayList<Status>();
	
	private Status getStatusAtTime(long time) {
		for (Status s:list) {
			if (s.time == time) return s;
		}
		Status result;
		// A new tick inherits from the last-added record; the very first one starts empty.
		if (list.size() > 0) {
			result = new Status(list.get(list.size() - 1), time);
		}
		else result = new Status(time);
		list.add(result);
		
		return result;
	}
	
	public void handle(Event e) {
		long time = e.getTime();
		
		Status s = getStatusAtTime(time);
		
		// Separate if tests rather than else-if: the event reaches every add overload whose type
		// it matches at runtime.
		if (e instanceof BulletHitBulletEvent) s.add((BulletHitBulletEvent) e);
		if (e instanceof BulletHitEvent) s.add((BulletHitEvent) e);
		if (e instanceof BulletMissedEvent) s.add((BulletMissedEvent) e);
		if (e instanceof DeathEvent) s.add((DeathEvent) e);
		if (e instanceof HitByBulletEvent) s.add((HitByBulletEvent) e);
		if (e instanceof HitRobotEvent) s.add((HitRobotEvent) e);
		if (e instanceof HitWallEvent) s.add((HitWallEvent) e);
		if (e instanceof RobotDeathEvent) s.add((RobotDeathEvent) e);
		if (e instanceof RoundEndedEvent) s.add((RoundEndedEvent) e);
		if (e instanceof ScannedRobotEvent) s.add((ScannedRobotEvent) e);
		if (e instanceof SkippedTurnEvent) s.add((SkippedTurnEvent) e);
		if (e instanceof StatusEvent) s.add((StatusEvent) e);
		if (e instanceof WinEvent) s.add((WinEvent) e);
	}
	
	/**
	 * Each getter may add a record for that time as a side effect, just as getStatusAtTime does.
	 */
	public BulletHitBulletEvent getBulletHitBulletEvent(long time) { return getStatusAtTime(time).bulletHitBulletEvent; }
	public BulletHitEvent getBulletHitEvent(long time) { return getStatusAtTime(time).bulletHitEvent; }
	public BulletMissedEvent getBulletMissedEvent(long time) { return getStatusAtTime(time).bulletMissedEvent; }
	public DeathEvent getDeathEvent(long time) { return getStatusAtTime(time).deathEvent; }
	public HitByBulletEvent getHitByBulletEvent(long time) { return getStatusAtTime(time).hitByBulletEvent; }
	public HitRobotEvent getHitRobotEvent(long time) { return getStatusAtTime(time).hitRobotEvent; }
	public HitWallEvent getHitWallEvent(long time) { return getStatusAtTime(time).hitWallEvent; }
	public RobotDeathEvent getRobotDeathEvent(long time) { return getStatusAtTime(time).robotDeathEvent; }
	public RoundEndedEvent getRoundEndedEvent(long time) { return getStatusAtTime(time).roundEndedEvent; }
	public ScannedRobotEvent getScannedRobotEvent(long time) { return getStatusAtTime(time).scannedRobotEvent; }
	public SkippedTurnEvent getSkippedTurnEvent(long time) { return getStatusAtTime(time).skippedTurnEvent; }
	public StatusEvent getStatusEvent(long time) { return getStatusAtTime(time).statusEvent; }
	public WinEvent getWinEvent(long time) { return getStatusAtTime(time).winEvent; }
	
	/**
	 * Most recently added record, or null before any event has been handled or any tick queried.
	 */
	public Status getLatest() {
		if (list.size() > 0)
			return list.get(list.size() - 1);
		else return null;
	}
}
