#!/usr/bin/env bash
# Installs what the build and the backend stand-in need on a new machine (Debian aapt and the
# framework resources, unzip, and the stand-in's npm modules).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update
    apt-get install -y aapt android-framework-res unzip
fi
(cd stubs/server && npm ci --no-audit --no-fund)
