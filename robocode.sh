#!/usr/bin/env bash
# Builds the robot, then starts Robocode on the shipped battle, with target/classes (the robot's
# class tree and the sample robots' jar) as the robots directory. Arguments starting with -D go to
# Java, the others (-nodisplay, -results FILE, -tps N, ...) to Robocode.
set -e
root=$(cd "$(dirname "$0")" && pwd)
mvn -q -B -f "$root/pom.xml" process-classes
jvm=()
args=()
for a in "$@"; do
	case $a in
		-D*) jvm+=("$a") ;;
		*) args+=("$a") ;;
	esac
done
exec java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-opens=java.base/java.lang.reflect=ALL-UNNAMED \
	--add-opens=java.desktop/sun.awt=ALL-UNNAMED -DROBOTPATH="$root/target/classes" "${jvm[@]}" \
	-cp "$(cat "$root/target/robocode.classpath")" robocode.Robocode -battle "$root/battles/Prototype_MKII-vs-TrackFire.battle" "${args[@]}"
