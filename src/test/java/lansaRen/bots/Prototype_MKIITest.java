package lansaRen.bots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

public class Prototype_MKIITest {
	/** Getters the robot asks its peer, by method name; unset ones answer 0. */
	Map<String, Object> answers = new HashMap<String, Object>();
	/** The last value handed to each set... method of the peer. */
	Map<String, Object> set = new HashMap<String, Object>();

	/**
	 * A bot on a test double of Robocode's peer, at (400, 100); execute() moves on one turn and
	 * stops run() after three turns.
	 */
	Prototype_MKII bot() {
		answers.put("getX", 400.0);
		answers.put("getY", 100.0);
		answers.put("getTime", 0L);
		answers.put("getGunCoolingRate", 0.1);
		Prototype_MKII bot = new Prototype_MKII();
		bot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IAdvancedRobotPeer.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("execute")) {
				long time = (Long) answers.get("getTime") + 1;
				if (time > 3) throw new IllegalStateException("end of test");
				answers.put("getTime", time);
			}
			if (name.startsWith("set") && args != null) set.put(name, args[0]);
			if (answers.containsKey(name)) return answers.get(name);
			Class<?> type = method.getReturnType();
			return type == double.class ? 0.0 : type == long.class ? 0L : type == int.class ? 0 : type == boolean.class ? false : null;
		}));
		bot.x = 400;
		bot.y = 100;
		return bot;
	}

	/**
	 * The enemy fired from (100, 500) toward (towardX, towardY), where the bot was two scans ago,
	 * and now lies east of it; doTargeting sees its energy drop from 100 to energy while the gun has
	 * still to turn.
	 */
	Prototype_MKII botShotAt(double towardX, double towardY, double energy) {
		Prototype_MKII bot = bot();
		bot.oex = bot.ooex = 100;
		bot.oey = bot.ooey = 500;
		bot.oox = towardX;
		bot.ooy = towardY;
		bot.eh = 0;
		bot.eEnergy = 100;
		answers.put("getGunTurnRemaining", 0.5);
		bot.doTargeting(new ScannedRobotEvent("enemy", energy, Math.PI / 2, 200, 0, 0, false));
		return bot;
	}

	@Test
	public void shieldAimsAtEnemyBulletAndFires() {
		Prototype_MKII bot = botShotAt(400, 100, 97);
		assertEquals(Math.atan2(-3, 4), (Double) set.get("setTurnGun"), 1e-9);
		assertFalse(set.containsKey("setFire"));
		// Once the gun is there: a power-0.1 bullet first reaches the power-3 bullet's path at tick
		// 17, 307.5 px from the bot, which needs power 0.05; so tick 18 is taken, 296.5 px away at
		// speed 296.5 / 16.5.
		answers.put("getGunTurnRemaining", 0.0);
		bot.doTargeting(new ScannedRobotEvent("enemy", 97, Math.PI / 2, 200, 0, 0, false));
		assertEquals((20 - 296.5 / 16.5) / 3, (Double) set.get("setFire"), 1e-9);
	}

	@Test(timeout = 10000)
	public void shieldGivesUpOnPowerOneTenthBulletFlyingAway() {
		// A power-0.1 bullet from (100, 500) flying north, away from the bot, is as fast as the
		// bot's fastest bullet and is never reached; the gun still turns toward its path.
		botShotAt(100, 700, 99.9);
		double turn = (Double) set.get("setTurnGun");
		assertTrue(turn < 0 && turn > -Math.PI / 2);
	}

	@Test
	public void gunTracksEnemyWhenNoShotIsRead() {
		Prototype_MKII bot = bot();
		bot.eh = 0;
		bot.eEnergy = 100;
		// A drop of more than 3 is no shot; the enemy lies east of the bot.
		bot.doTargeting(new ScannedRobotEvent("enemy", 90, Math.PI / 2, 200, 0, 0, false));
		assertEquals(Math.PI / 2, (Double) set.get("setTurnGun"), 1e-9);
		assertFalse(set.containsKey("setFire"));
		// An enemy at 0 energy gets the cheapest shot.
		bot.doTargeting(new ScannedRobotEvent("enemy", 0, Math.PI / 2, 200, 0, 0, false));
		assertEquals(0.1, (Double) set.get("setFire"), 1e-9);
	}

	@Test
	public void paintsPredictedEnemyBulletUntilOffField() {
		Prototype_MKII bot = botShotAt(400, 100, 97);
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		bot.onPaint(image.createGraphics());
		// The bullet flies from (100, 500) toward (400, 100); its cross is one tick (11 px) ahead.
		assertEquals(Color.RED.getRGB(), image.getRGB(250, 300));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(106 - 8, 491));
		assertEquals(1, bot.bulletlines.size());
		answers.put("getTime", 100L);
		bot.onPaint(image.createGraphics());
		assertTrue(bot.bulletlines.isEmpty());
	}

	@Test
	public void dancesAfterWin() {
		Prototype_MKII bot = bot();
		WinEvent win = new WinEvent();
		win.setTime(1);
		bot.onWin(win);
		try {
			bot.run();
		} catch (IllegalStateException end) {
		}
		assertEquals(0.0, set.get("setMaxVelocity"));
		assertEquals(Math.PI / 8, Math.abs((Double) set.get("setTurnBody")), 1e-9);
		assertEquals(Math.PI / 8, Math.abs((Double) set.get("setTurnGun")), 1e-9);
	}

	@Test
	public void calculateStrengthInvertsBulletSpeedUnclamped() {
		Prototype_MKII bot = new Prototype_MKII();
		assertEquals(1.54, bot.calculateStrength(300, 21), 0.01);
		assertTrue(bot.calculateStrength(1000, 21) < 0);
	}

	@Test
	public void perfectVelocityAndAccelerationKeepTheirBandsAndCaps() {
		Prototype_MKII bot = new Prototype_MKII();
		assertEquals(8, bot.perfectVelocity(30), 0);
		assertEquals(7, bot.perfectVelocity(16), 0);
		assertEquals(6, bot.perfectVelocity(12), 0);
		assertEquals(3, bot.perfectVelocity(4), 0);
		assertEquals(-5, bot.perfectVelocity(-5), 0);
		assertEquals(1, bot.acceleration(0, 8), 0);
		assertEquals(0.5, bot.acceleration(7.5, 20), 0);
		assertEquals(-2, bot.acceleration(8, 0), 0);
		assertEquals(-1, bot.acceleration(-2, -8), 0);
		assertEquals(-0.5, bot.acceleration(-7.5, -20), 0);
		assertEquals(2, bot.acceleration(-8, 0), 0);
	}
}
