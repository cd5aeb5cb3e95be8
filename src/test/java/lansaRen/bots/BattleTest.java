/*
 * Runs one five-round battle on an 800x600 field between Prototype_MKII and sample.TrackFire in a
 * real Robocode engine, with a listener that gathers statistics at the end of every turn. After
 * turn 10 of each round, while both robots live, it counts turns, turns with the radar near the
 * enemy, and distance driven. It also collects the ids of bullets that the first robot in the
 * snapshot fired and that ended in HIT_BULLET. Once the battle is over, the asserts compare these
 * totals with fixed thresholds.
 */
package lansaRen.bots;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

/**
 * One battle through Robocode itself, from the robots directory the start uses (ROBOTPATH).
 */
public class BattleTest {
	int turns = 0;
	int radarOnEnemy = 0;
	/**
	 * A set, so a bullet whose HIT_BULLET state shows in several snapshots is counted once.
	 */
	Set<Integer> bulletsShotDown = new HashSet<Integer>();
	double driven = 0;

	@Test
	public void fightsTrackFire() {
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			double lastX = -1, lastY = -1;

			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				IRobotSnapshot me = e.getTurnSnapshot().getRobots()[0];
				IRobotSnapshot enemy = e.getTurnSnapshot().getRobots()[1];
				for (IBulletSnapshot b : e.getTurnSnapshot().getBullets()) {
					if (b.getOwnerIndex() == me.getRobotIndex() && b.getState() == BulletState.HIT_BULLET) bulletsShotDown.add(b.getBulletId());
				}
				if (e.getTurnSnapshot().getTurn() > 10 && me.getState() != RobotState.DEAD && enemy.getState() != RobotState.DEAD) {
					turns++;
					// Gives the bearing in Robocode's heading convention (0 is north, clockwise),
					// so it can be compared with getRadarHeading; an enemy due east gives
					// atan2(dx, 0) = π/2.
					double bearing = Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY());
					// Within π/6 (30°) either side; normalRelativeAngle wraps the difference, so a
					// radar heading of 6.2 against a bearing of 0.1 still counts.
					if (Math.abs(Utils.normalRelativeAngle(bearing - me.getRadarHeading())) < Math.PI / 6) radarOnEnemy++;
					// The -1 start skips the first sample, which has no previous position.
					if (lastX >= 0) driven += Math.hypot(me.getX() - lastX, me.getY() - lastY);
				}
				// Updated on every turn, even uncounted ones, so the jump to a new round's start
				// position falls in turns 0-10 and is never added to driven.
				lastX = me.getX();
				lastY = me.getY();
			}
		});
		RobotSpecification[] robots = engine.getLocalRepository("lansaRen.bots.Prototype_MKII*,sample.TrackFire");
		assertTrue(robots.length == 2);
		// With true, runBattle waits until the battle is over, so the counters are final before
		// the asserts read them.
		engine.runBattle(new BattleSpecification(5, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();

		System.out.println(turns + " turns, radar on enemy " + radarOnEnemy + ", driven " + driven + ", bullets shot down " + bulletsShotDown.size());
		assertTrue("radar lost the enemy", radarOnEnemy > 0.8 * turns);
		assertTrue("did not move", driven > 1000);
		assertTrue("shot down no enemy bullet", bulletsShotDown.size() > 0);
	}
}
