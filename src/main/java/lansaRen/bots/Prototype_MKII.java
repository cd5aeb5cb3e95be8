/*
 * Drives a robot between random points while trying to shoot the opponent's bullets out of the
 * air. Each tick, run reads that tick's events back from Memory, updates its own position and its
 * estimates of opponent energy and gun heat, and calls doTargeting on a scan. doTargeting reads an
 * energy drop while the opponent's gun should be cool as a shot. It rebuilds that bullet's line
 * from positions saved over the previous two scans and uses calculateTimeOfIntersection,
 * calculateTarget and calculateStrength to pick an angle and power that meet it. Otherwise the gun
 * tracks the opponent head-on from predictFuturePosition.
 */
package lansaRen.bots;

import challenge.utils.Vector2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Vector;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotStatus;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class Prototype_MKII extends MemoryBot {
	/**
	 * Gun solution: angle is an absolute heading in radians, strength the bullet power to fire.
	 */
	private class Target {
		public Target(double angle, double strength) {
			this.angle = angle;
			this.strength = strength;
		}
		
		double angle = 0;
		double strength = 0;
	}
	
	/**
	 * Movement goal; starts at the centre of the 800x600 field and is redrawn by chooseNext once
	 * the robot is within 100 px.
	 */
	Vector2D nextGoal = new Vector2D(400,300);
	
	boolean debugging = true;
	
	/**
	 * Last known opponent energy, corrected for our hits and its hit bonus, so that any remaining
	 * drop at the next scan can be read as a shot.
	 */
	double eEnergy = 0;
	Target target = null;
	
	public void run() {
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);
		setTurnRadarLeftRadians(4 * Math.PI);
		
		// Seeded here because StatusEvents update x and y only later in the loop, after movement
		// has already used them.
		x = getX();
		y = getY();
		while (true) {
			long time = getTime();
			WinEvent winEvent = memory.getWinEvent(time);
			// Win events are copied into every later tick's record, so once won this branch keeps
			// running: the robot stops and turns body and gun by π/8 in a random direction
			// whenever the previous turn has finished.
			if (winEvent != null) {
				setMaxVelocity(0);
				if (getTurnRemaining() == 0) {
					int direction = (Math.random() < 0.5 ? 1 : -1);
					setTurnRightRadians(direction * Math.PI / 8);
				}
				if (getGunTurnRemaining() == 0) {
					int direction = (Math.random() < 0.5 ? 1 : -1);
					setTurnGunRightRadians(direction * Math.PI / 8);
				}
			} else {
				// Calculate next where to go
				while (new Vector2D(nextGoal.x - x, nextGoal.y - y).length() < 100 && eh > getGunCoolingRate() * 5) chooseNext();
				// Then move
				goTo(nextGoal.x, nextGoal.y);
			}
			StatusEvent statusEvent = memory.getStatusEvent(time);
			if (statusEvent != null) {
				RobotStatus s = statusEvent.getStatus();
				x = s.getX();
				y = s.getY();
			}
			BulletHitEvent bulletHit = memory.getBulletHitEvent(time);
			if (bulletHit != null) {
				// Our hit takes energy from the opponent, so it is subtracted here; otherwise
				// doTargeting would read that loss as the opponent firing.
				eEnergy -= Rules.getBulletDamage(bulletHit.getBullet().getPower());
			}
			HitByBulletEvent hitByBullet = memory.getHitByBulletEvent(time);
			if (hitByBullet != null) {
				// Hitting us refunds the opponent some energy; adding it back keeps the next
				// energy drop equal to its bullet power.
				eEnergy += Rules.getBulletHitBonus(hitByBullet.getPower());
			}
				
			ScannedRobotEvent robotScan = memory.getScannedRobotEvent(time);
			if (robotScan != null) {
				// Radar turn to the opponent plus π/16 more in the same direction, so the beam
				// sweeps past it and scans it again next tick.
				double radarbearing = Utils.normalRelativeAngle(getHeadingRadians() + robotScan.getBearingRadians() - getRadarHeadingRadians());
				radarbearing += (radarbearing / Math.abs(radarbearing)) * Math.PI / 16;
				
				setTurnRadarRightRadians(radarbearing);
				
				doTargeting(robotScan);
			} else {
				// No scan this tick, so the radar spins fully to find the opponent again.
				setTurnRadarRightRadians(4 * Math.PI);
			}
			// Cools the estimated opponent gun heat by one tick; doTargeting resets it when it
			// detects a shot.
			eh -= getGunCoolingRate();
			
			
			execute();
		}
	}
	
	/**
	 * Estimated opponent gun heat, starting at 3 as at round start; a shot is inferred only once
	 * it has reached zero.
	 */
	double eh = 3;
	/**
	 * Debug records of inferred enemy bullets, each holding x, y, angle, power and the tick of
	 * detection; onPaint draws and prunes them.
	 */
	Vector<Vector<Double>> bulletlines = new Vector<Vector<Double>>();
	/**
	 * Set when a gun solution is computed; the shot waits until the gun has finished turning.
	 */
	boolean fire = false;
	
	public void doTargeting(ScannedRobotEvent event) {
		// Opponent position from our stored position, absolute bearing and distance, with angles
		// measured clockwise from north (sin gives x, cos gives y).
		double ex = x + event.getDistance() * Math.sin(getHeadingRadians() + event.getBearingRadians());
		double ey = y + event.getDistance() * Math.cos(getHeadingRadians() + event.getBearingRadians());
		
		double strength = 0;
		
		double delta = eEnergy - event.getEnergy();
		// An energy drop between 0 and 3 after the estimated heat has run out counts as a shot of
		// that power; for example, a drop of 2 resets the heat to 1 + 2/5 = 1.4.
		if (delta > 0 && delta <= Rules.MAX_BULLET_POWER && eh <= 0) {
			strength = delta;
			eh = Rules.getGunHeat(strength);
		}
		
		
		// Aiming 
		if (strength > 0) {
			
			// The bullet is taken to leave from the opponent's position at the previous scan, on
			// the line from the opponent to us as of two scans ago; the history fields are shifted
			// only at the end of this method, so they still hold those positions.
			double bx = oex;
			double by = oey;
			double ba = Math.atan2(oox - ooex, ooy - ooey);
			if (debugging) bulletlines.add(new Vector<Double>(Arrays.asList(bx, by, ba, strength, (double) getTime())));
			
			Vector2D futurePosition = predictFuturePosition();
			double fx = futurePosition.x;
			double fy = futurePosition.y;
			
			// First tick at which a minimum-power bullet of ours could reach a point on the enemy
			// bullet's path.
			int timeOI = calculateTimeOfIntersection(Rules.MIN_BULLET_POWER, strength, bx, by, ba);
			target = calculateTarget(timeOI, strength, bx, by, ba, fx, fy);
			Target target2 = calculateTarget(timeOI + 1, strength, bx, by, ba, fx, fy); 
			// If meeting the bullet at that tick needs less than minimum power, the next tick is
			// used instead, provided its power stays at least MIN_BULLET_POWER below the enemy
			// bullet's.
			if (target.strength < Rules.MIN_BULLET_POWER && (target2.strength <= strength - Rules.MIN_BULLET_POWER)) {
				target = target2;
			}
			setTurnGunRightRadians(Utils.normalRelativeAngle(target.angle - getGunHeadingRadians()));
			fire = true;
		}
			
		// Fires only once the gun has stopped turning; with no pending solution, an opponent at
		// zero energy gets a minimum-power shot.
		if (getGunTurnRemainingRadians() == 0) {
			if (fire){
				if (target == null) target = new Target(0,Rules.MIN_BULLET_POWER); 
				setFire(target.strength);
				
				fire = false;
			} else {
				if (event.getEnergy() == 0) {
					setFire(Rules.MIN_BULLET_POWER);
				}
			}
		}
		// With no pending shot, the gun tracks the opponent head-on from where we expect to be
		// next tick.
		if (!fire) {
			Vector2D futurePosition = predictFuturePosition();
			double fx = futurePosition.x;
			double fy = futurePosition.y;
			
			setTurnGunRightRadians(Utils.normalRelativeAngle(Math.atan2(ex - fx, ey - fy) - getGunHeadingRadians()));
		}
		
		eEnergy = event.getEnergy();
		
		// History is shifted oldest first: the two-scan-old values take the one-scan-old ones
		// before those are overwritten with this scan's values.
		ooex = oex;
		ooey = oey;
		oex = ex;
		oey = ey;
		oox = ox;
		ooy = oy;
		ox = x;
		oy = y;
	}
	
	
	
	
	/**
	 * Own position, updated from StatusEvents; the o prefix holds it one scan ago and oo two scans
	 * ago, and the e fields hold the opponent's position the same way.
	 */
	double x = 0;
	double y = 0;
	double ox = 0;
	double oy = 0;
	double oox = 0; 
	double ooy = 0;
	double oex = 0; 
	double oey = 0; 
	double ooex = 0;
	double ooey = 0;
	public void onPaint(Graphics2D g) {
		Vector<Object> remove = new Vector<Object>();
		for (Vector<Double> v: bulletlines) {
			double bx = v.get(0);
			double by = v.get(1);
			double ba = v.get(2);
			double bs = v.get(3);
			double bulletSpeed = Rules.getBulletSpeed(bs);
			
			// Position one tick after now along the bullet line, at the speed for its power,
			// counted from the tick of detection.
			double tx = bx + (getTime() - v.get(4) + 1) * bulletSpeed * Math.sin(ba);
			double ty = by + (getTime() - v.get(4) + 1) * bulletSpeed * Math.cos(ba);
			
			double dirx = Math.sin(ba);
			double diry = Math.cos(ba);
			
			g.setColor(Color.WHITE);
			g.drawLine((int)tx, (int)ty - 10, (int)tx, (int)ty + 10);
			g.drawLine((int)tx - 10, (int)ty, (int)tx + 10, (int)ty);
			g.setColor(Color.RED);
			g.drawLine((int)(bx - 1000 * dirx), (int)( by - 1000 * diry), (int)( bx + 1000 * dirx), (int)(by + 1000 * diry));
			// Entries are collected here and removed after the loop, because removing from the
			// Vector during the for-each would throw ConcurrentModificationException.
			if (tx < 0 || tx > 800 || ty < 0 || ty > 600) remove.add(v);
		}
		
		for (Object o: remove) {
			bulletlines.remove(o);
		}
		
		// Draw movement marker
		g.setColor(Color.BLACK);
		g.drawOval((int) nextGoal.x - 5, (int) nextGoal.y - 5, 10, 10);
	}
	
	
	/* Drive */
	public void goTo(double x, double y) {
		double vx = x - getX();
		double vy = y - getY();

		double angle = Math.atan2(vx, vy);
		
		double toTurn = Utils.normalRelativeAngle(angle - getHeadingRadians());
		
		int ahead = 1;
		
		// A turn of more than 90° is replaced by the opposite turn while driving backwards; for
		// example, 150° becomes -30° with ahead = -1.
		if (Math.abs(toTurn) > Math.PI / 2) {
			toTurn = Utils.normalRelativeAngle(toTurn + Math.PI);
			ahead = -1;
		}
		
		setTurnRightRadians(toTurn);
		setAhead(ahead * Vector2D.length(vx,vy)); // Ahead uses distance in pixels 
	}
	
	
	
	/* Targeting */
	
	public Target calculateTarget(int time, double opponentStrength, double bulletX, double bulletY, double bulletAngle, double futureX, double futureY) {
		double opponentSpeed = Rules.getBulletSpeed(opponentStrength);
		
		// Enemy bullet position half a tick after the given tick, where our shot is meant to meet
		// it.
		double tx  = bulletX + (time + 0.5) * opponentSpeed * Math.sin(bulletAngle);
		double ty = bulletY + (time + 0.5) * opponentSpeed * Math.cos(bulletAngle);
	
		
		double distance = Vector2D.length(tx - futureX, ty - futureY);
		
		// Can come out below MIN_BULLET_POWER, which doTargeting checks before choosing between
		// ticks.
		double optimalStrength = calculateStrength(distance, time);
		
		double optimalAngle = Math.atan2(tx - futureX, ty - futureY);
		
		return new Target(optimalAngle, optimalStrength);
	}
	
	public int calculateTimeOfIntersection(double proposedStrength, double opponentStrength, double bulletX, double bulletY, double bulletAngle) {
		int t = 0;
		
		double opponentSpeed = Rules.getBulletSpeed(opponentStrength);
		double proposedSpeed = Rules.getBulletSpeed(proposedStrength);
		
		while (true) {
			double distance = Vector2D.length(bulletX  + (t + 0.5) * opponentSpeed * Math.sin(bulletAngle) - x, bulletY + (t + 0.5) * opponentSpeed * Math.cos(bulletAngle) - y);
			
			// Our bullet is given t - 1 ticks of flight. An enemy bullet that has flown past the
			// 800x600 field's 1000 px diagonal has left it, and is no longer chased.
			if (distance <= proposedSpeed * (t - 1) || (t + 0.5) * opponentSpeed > 1000) {
				return t;
			}
			
			++t;
		}
	}
	
	
	public double calculateStrength(double length, double time) {
		// Required bullet speed; since bullet speed is 20 - 3 * power, inverting it gives the
		// power. For example, length 195 at time 15 gives ws = 195 / 13.5 ≈ 14.44 and a power of
		// about 1.85.
		double ws = length / (time - 1.5);
		return (20 - ws) / 3;
	}
	
	
	public Vector2D predictFuturePosition() {
		Vector2D result = new Vector2D();
		
		double x = getX();
		double y = getY();
		double velocity = getVelocity();
		double heading = getHeadingRadians();

		double turnRemaining = getTurnRemainingRadians();
		double distanceRemaining = getDistanceRemaining();
		
		// One tick of turning, capped by the turn rate allowed at the current speed.
		heading += Math.signum(turnRemaining) * Math.min(Math.abs(turnRemaining), Rules.getTurnRateRadians(velocity));
		
		// One tick of speed change toward the speed that still lets the robot stop at its
		// destination.
		velocity += acceleration(velocity, perfectVelocity(distanceRemaining));
		
		result.x = x +  (velocity * Math.sin( heading));
		result.y = y + (velocity * Math.cos(heading));
		
		return result;
	}
	
	public double perfectVelocity(double distance) {
		// For example, 10 px left gives 10 / 3 + 2 ≈ 5.33, and braking by 2 per tick (5.33, 3.33,
		// 1.33) covers exactly those 10 px. Negative distances fall through unchanged for
		// acceleration to clamp.
		if (distance > 20) return Rules.MAX_VELOCITY;
		if (distance > 12) return distance / 4 + 3;
		if (distance > 6) return distance / 3 + 2;
		if (distance > 2) return distance / 2 + 1;
		return distance;
	}

	public double acceleration(double current, double target) {
		// Speed change for one tick: at most +1 when speeding up away from zero, at most 2 when
		// braking toward zero, and never past MAX_VELOCITY; for example, current 5 and target 2
		// give max(-2, -3) = -2.
		if (current >= 0) {
			if (target >= current) return Math.min(Rules.ACCELERATION, Math.min(Rules.MAX_VELOCITY, target) - current);
			else return Math.max(-Rules.DECELERATION, target - current);
		} else {
			if (target <= current) return Math.max(-Rules.ACCELERATION, Math.max(-Rules.MAX_VELOCITY, target) - current);
			else return Math.min(Rules.DECELERATION, target - current);
		}
	}


	
	private void chooseNext() {
		// Random point at least 100 px from each edge of the 800x600 field that onPaint also
		// assumes.
		nextGoal.x = 100 + (Math.random() * 600);
		nextGoal.y = 100 + (Math.random() * 400);
	}
}
