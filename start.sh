#!/usr/bin/env bash
# Starts Uni-Prevodilac in MicroEmulator's window, with the stand-ins from stubs/:
# the translation/analytics server on 127.0.0.1:8765 (the port in the JAD) and the SMS radio.
# Builds first when the jar is missing. Uses Xvfb when no display is set.
# Sent SMS go to target/sms.log, server hits to target/server.log.
set -e
cd "$(dirname "$0")"
M=~/.m2/repository/org/microemu
EMU=$M/microemulator/2.0.4/microemulator-2.0.4.jar
WMA=$M/microemu-jsr-120/2.0.3/microemu-jsr-120-2.0.3.jar
[ -f target/uni-prevodilac.jar ] || mvn -B -q -DskipTests package
mkdir -p target/stubs
javac -nowarn --release 8 -cp "$EMU:$WMA" -d target/stubs stubs/sms/org/microemu/cldc/sms/Connection.java
java stubs/TranslateServer.java 8765 >> target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; [ -n "$XVFB" ] && kill $XVFB 2>/dev/null' EXIT
if [ -z "$DISPLAY" ]; then
    Xvfb :77 -screen 0 800x600x24 >/dev/null 2>&1 &
    XVFB=$!
    export DISPLAY=:77
    echo "No display: window opened on Xvfb $DISPLAY"
fi
java -Duni.sms.log=target/sms.log -cp "target/stubs:$EMU:$WMA:target/uni-prevodilac.jar" \
    org.microemu.app.Main --rms file --propertiesjad src/main/jad/uni-prevodilac.jad "$@" TranslateMidlet
