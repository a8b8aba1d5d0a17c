#!/bin/bash
# Starts the Trace Viewer in Equinox with the bundles that `mvn package` puts in target/plugins.
#   ./traceviewer.sh [-data DIR] [--clear-workspace-preferences] [--decoder FILE...]
#   ./traceviewer.sh -test    runs the tests of target/test-plugins inside the application
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
T=$HERE/target
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT

# Prints the jar as a bundle: a plain jar gets a manifest exporting its packages (once)
bundle() {
	local name=$(basename "$1" .jar)
	if unzip -p "$1" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName'; then echo "$1"; return; fi
	local out=$T/wrapped/$name.jar bsn=org.apache.${name%-*}
	if [ ! -f "$out" ]; then
		mkdir -p "$T/wrapped"
		{
			printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nDynamicImport-Package: *\n' "${bsn/-/.}" "${name##*-}"
			local packages=$(unzip -Z1 "$1" | grep '\.class$' | grep -v '^META-INF' | sed 's|/[^/]*$||' | sort -u | tr / . | sed "s/$/;version=${name##*-}/" | paste -sd,)
			[ -z "$packages" ] || echo "Export-Package: $packages" | fold -w 69 | sed '1!s/^/ /'
		} > "$TMP/MANIFEST.MF"
		cp "$1" "$out.tmp" && jar ufm "$out.tmp" "$TMP/MANIFEST.MF" && mv "$out.tmp" "$out"
	fi
	echo "$out"
}

APP=com.st.trace.viewer.core.rcp.application
JARS=("$T"/plugins/*.jar)
ARGS=()
VMARGS=()
if [ "$1" = -test ]; then
	shift
	APP=com.st.trace.viewer.core.rcp.testapp
	JARS+=("$T"/test-plugins/*.jar)
	ARGS=(-data "$TMP/workspace")
	VMARGS=(-Djava.util.prefs.userRoot="$TMP/prefs" -Djava.io.tmpdir="$TMP")
	export PATH=$HERE/stubs:$PATH
elif [[ " $* " != *" -data "* ]]; then
	ARGS=(-data @noDefault)
fi

BUNDLES=
for jar in "${JARS[@]}"; do
	case $(basename "$jar") in
	org.eclipse.osgi-[0-9]*) FRAMEWORK=$jar; continue ;;
	org.eclipse.equinox.launcher-*) LAUNCHER=$jar; continue ;;
	org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) START=@2:start ;;
	org.eclipse.core.runtime-*) START=@start ;;
	*) START= ;;
	esac
	BUNDLES+=${BUNDLES:+,}reference:file:$(bundle "$jar")$START
done

java "${VMARGS[@]}" -Dosgi.bundles="$BUNDLES" -jar "$LAUNCHER" -framework "$(basename "$FRAMEWORK")" -configuration "$TMP/configuration" \
	-clean -consoleLog -application "$APP" "${ARGS[@]}" "$@"
